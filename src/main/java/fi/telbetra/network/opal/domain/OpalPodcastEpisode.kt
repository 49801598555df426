/*
 * Serializable podcast episode that pairs an id and type with its attributes.
 */
package fi.telbetra.network.opal.domain

import java.io.Serializable

class OpalPodcastEpisode(
    val id: String,
    val type: String,
    val attributes: OpalPodcastEpisodeAttributes
) : Serializable
