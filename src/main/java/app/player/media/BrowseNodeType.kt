/*
 * Tags browse node media ids so their kind can be told apart.
 */
package app.player.media

internal enum class BrowseNodeType {
    PodcastSeries,
    Category,
}
