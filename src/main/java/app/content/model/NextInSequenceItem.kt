/*
 * Describes an upcoming podcast episode with display-ready strings, built from either of two
 * episode models.
 */
package app.content.model

import app.content.formatDuration
import app.content.formatRelativeTime
import app.podcast.PodcastEpisode
import fi.telbetra.network.opal.domain.OpalPodcastEpisode

data class NextInSequenceItem(
    val id: String,
    val displayName: String,
    val podcastDisplayName: String,
    val duration: String,
    val publicationDate: String,
    val imageUrl: String,
    val playlist: EpisodeFilter,
    val inQueue: Boolean = false
) {
    /**
     * Computed in the class body, so it stays out of equals, hashCode and toString.
     */
    val summary = "$duration - $publicationDate"

    /**
     * A null duration is formatted as 0 and a missing cover becomes an empty string. inQueue keeps
     * its false default.
     */
    constructor(podcastEpisode: PodcastEpisode, playlist: EpisodeFilter) : this(
        podcastEpisode.contentId,
        podcastEpisode.title,
        podcastEpisode.seriesTitle,
        formatDuration((podcastEpisode.duration ?: 0).toInt()),
        formatRelativeTime(podcastEpisode.publicationDate),
        podcastEpisode.coverUrl ?: "",
        playlist,
    )

    /**
     * Same mapping for the network model. A missing podcast name becomes an empty string and a
     * missing duration becomes 0.
     */
    constructor(podcastEpisode: OpalPodcastEpisode, playlist: EpisodeFilter) : this(
        podcastEpisode.id,
        podcastEpisode.attributes.display_name,
        podcastEpisode.attributes.podcast_display_name ?: "",
        formatDuration(podcastEpisode.attributes.duration ?: 0),
        formatRelativeTime(podcastEpisode.attributes.publication_date),
        podcastEpisode.attributes.image_cover,
        playlist,
    )
}
