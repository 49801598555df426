/*
 * Gathers the display details of a media item from MCC metadata, plus an image map supplied
 * separately by the caller.
 */
package video.player

import fi.telbetra.network.mcc.v1.AgeLimit
import fi.telbetra.network.mcc.v1.Metadata
import fi.telbetra.network.mcc.v1.OnlineRights

class ItemDetails(
    val warningSymbols: List<String>,
    val onlineRights: List<OnlineRights>,
    val nextInSequence: String?,
    val description: String,
    val programName: String,
    val channelName: String,
    val images: Map<String, String>,
    val ageLimit: AgeLimit?,
    val library: String?,
    val notification: String?,
) {
    /**
     * Missing warning symbols become an empty list and a missing description an empty string, so
     * callers need no null checks for those two, while age limit, library, notification and
     * next-in-sequence stay nullable.
     */
    constructor(mccResponse: Metadata, images: Map<String, String>) : this(
        warningSymbols = mccResponse.warningSymbols ?: emptyList(),
        onlineRights = mccResponse.onlineRights,
        nextInSequence = mccResponse.nextInSequence,
        description = mccResponse.description ?: "",
        programName = mccResponse.programName,
        channelName = mccResponse.channelName,
        images = images,
        ageLimit = mccResponse.ageLimit,
        library = mccResponse.library,
        notification = mccResponse.notification
    )
}
