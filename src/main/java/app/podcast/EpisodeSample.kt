/*
 * Serializable audio preview of an episode, copied field by field from a network sample.
 */
package app.podcast

import fi.telbetra.network.richie.RichiePodcastEpisodeSample
import java.io.Serializable

class EpisodeSample(
    val audioUrl: String,
    private val audioDuration: Long?,
    private val audioLength: Long
) : Serializable {
    constructor(sample: RichiePodcastEpisodeSample) : this(
        sample.audio_url,
        sample.audio_duration,
        sample.audio_length
    )
}
