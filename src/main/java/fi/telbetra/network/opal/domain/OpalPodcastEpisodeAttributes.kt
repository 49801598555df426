/*
 * Serializable episode details; podcast_display_name and duration may be null, so readers must
 * handle a missing duration.
 */
package fi.telbetra.network.opal.domain

import java.io.Serializable

class OpalPodcastEpisodeAttributes(
    val display_name: String,
    val podcast_display_name: String?,
    val description: String,
    val podcast_id: String,
    val publication_date: String,
    val duration: Int?, //POSSIBLE NULL
    val clip: Boolean,
    val image_cover: String
) : Serializable
