/*
 * Bundles a podcast episode with an integer state and its download progress.
 */
package app.offline

import app.podcast.PodcastEpisode

data class OfflineItem(
    val episode: PodcastEpisode,
    val state: Int,
    val downloadProgress: Float
)
