package app.browsing

/**
 * The tabs of the media browser root, in the order they are shown.
 */
enum class BrowseTab {
    PODCASTS,
    RADIOS,
    FAVORITES,
    CATEGORIES,
}
