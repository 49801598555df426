/*
 * Holds one podcast episode sample's audio URL, optional duration and length, Java-serializable.
 */
package fi.telbetra.network.richie

import java.io.Serializable

class RichiePodcastEpisodeSample(
    val audio_url: String,
    val audio_duration: Long?,
    val audio_length: Long
) : Serializable
