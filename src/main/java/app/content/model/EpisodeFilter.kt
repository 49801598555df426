package app.content.model

/**
 * The episode list a playback was started from; the next item in sequence is taken from the same
 * list. Stored and passed by name.
 */
enum class EpisodeFilter {
    NONE,
    NEW_EPISODES,
    FAVORITE_EPISODES,
    DOWNLOADED,
}
