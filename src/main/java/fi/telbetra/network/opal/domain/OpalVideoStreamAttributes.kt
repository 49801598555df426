/*
 * Serializable stream details with times kept as strings; OpalVideoStream parses stream_start and
 * stream_end to check whether a stream is running.
 */
package fi.telbetra.network.opal.domain

import java.io.Serializable

class OpalVideoStreamAttributes(
    val description: String,
    val display_name: String,
    val ready_video_id: Int,
    val media: OpalVideoStreamMedia,
    val content_end: String,
    val content_start: String,
    val stream_end: String,
    val stream_start: String,
    val internal_class: Int,
    val online_rights: List<OpalOnlineRights>
) : Serializable
