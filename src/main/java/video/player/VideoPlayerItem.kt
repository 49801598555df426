/*
 * Assembles a playable item from an MCC video response, handing the playback, detail, analytics
 * and ad data to their own types.
 */
package video.player

import fi.telbetra.network.mcc.v1.MccResponse
import media.MediaType

data class VideoPlayerItem(
    val id: String,
    val parentId: String?,
    val seriesId: Int?,
    val playback: PlaybackInfo,
    val details: ItemDetails,
    val analytics: Analytics,
    val freewheelAssets: FreewheelAssets?,
    val type: MediaType
) {

    /**
     * The playback thumbnails supply the detail images and default to an empty map. Ad assets
     * exist only when the response carries Freewheel ad tags and are null otherwise. The media
     * type is read from the playback record.
     */
    constructor (mccResponse: MccResponse.Video) : this(
            id = mccResponse.clip.metadata.mediaId,
            parentId = mccResponse.clip.metadata.parentId.toString(),
            seriesId = mccResponse.clip.metadata.seriesId,
            playback = PlaybackInfo(mccResponse.clip.playback),
            details = ItemDetails(
                    mccResponse.clip.metadata,
                    mccResponse.clip.playback.media.images.thumbnail ?: emptyMap()
            ),
            analytics = Analytics(mccResponse.clip.passthroughVariables),
            freewheelAssets = mccResponse.freewheelAdTags?.let { FreewheelAssets(it) },
            type = mccResponse.clip.playback.mediaType
    )

    companion object
}
