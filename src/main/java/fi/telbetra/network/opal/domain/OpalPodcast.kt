/*
 * Podcast resource with id, type, attributes and a share link.
 */
package fi.telbetra.network.opal.domain

import java.io.Serializable

class OpalPodcast(
    val id: String,
    val type: String,
    val attributes: OpalPodcastAttributes
) : Serializable {
    /**
     * Built from id alone.
     */
    val shareUrl: String
        get() = "https://share.example/podcast-series/$id"
}
