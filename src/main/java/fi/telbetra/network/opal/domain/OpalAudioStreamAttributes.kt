/*
 * Audio stream attributes whose time strings are parsed on each read for upcoming checks and start
 * formatting.
 */
package fi.telbetra.network.opal.domain

import dates.DateParser
import dates.Dates
import java.io.Serializable

class OpalAudioStreamAttributes(
    val channel_id: Int,
    val description: String,
    val display_name: String,
    val ready_video_id: Int,
    val series_id: Int,
    val series_display_name: String,
    val media: OpalAudioStreamMedia,
    val content_end: String,
    val content_start: String,
    val stream_end: String,
    val stream_start: String
) : Serializable {

    /**
     * True only while now precedes content_start; stream_start is ignored.
     */
    val isUpcoming: Boolean
        get() = Dates.now().isBefore(
            DateParser.parse(content_start)
        )

    /**
     * Both start formatters read content_start, never stream_start.
     */
    fun startClockTime(): String =
        Dates.clockTime(
            DateParser.parse(
                content_start
            )
        )

    fun startDateTime(): String =
        Dates.dateTime(
            DateParser.parse(content_start)
        )
}
