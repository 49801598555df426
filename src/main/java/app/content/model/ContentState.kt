package app.content.model

import app.browsing.action.LinkedItemAction
import app.playback.PlaybackInfo
import app.seek.getSeriesId
import app.seek.isPodcast
import app.seek.isSample
import Eh.a_2
import fi.pridarel.browsing.domain.entity.ItemTarget
import fi.pridarel.browsing.domain.entity.ItemType
import i2.M_2
import modal.ModalUiState

data class ContentState(
    val showPaywall: Boolean,
    val title: String,
    val subTitle: String,
    val artwork: String?,
    val sticker: String? = null,
    val description: String,
    val disclaimer: String?,
    val playlistName: String?,
    val contentMenu: ContentMenu?,
    val link: ContentLink?
) : ContentViewState() {

    /**
     * Paywall follows isSample; the image URL is requested for size 720, and contentMenu is null
     * when there are no actions.
     */
    constructor(data: ModalUiState, mediaMetadata: M_2) : this(
        isSample(mediaMetadata),
        data.title,
        data.subtitle,
        data.getImageUrl(720),
        description = PlaybackInfo.descriptionOf(data),
        disclaimer = data.disclaimer,
        playlistName = mediaMetadata.D.toString(),
        contentMenu = if (data.actions.isNotEmpty()) ContentMenu(data) else null,
        link = if (isPodcast(mediaMetadata)) ContentLink(
            text = mediaMetadata.D.toString(),
            action = LinkedItemAction(
                target = ItemTarget(ItemType.PODCAST, mediaMetadata.getSeriesId()),
                playlist = EpisodeFilter.NONE
            )
        ) else null
    ) {
        a_2.a.h("ContentState from capi item: $title, $subTitle, $artwork")
    }

    /**
     * Metadata-only variant: null fields become empty strings, and disclaimer and contentMenu are
     * always null.
     */
    constructor(mediaMetadata: M_2) : this(
        isSample(mediaMetadata),
        mediaMetadata.t?.toString() ?: "",
        mediaMetadata.z?.toString() ?: "",
        mediaMetadata.J?.toString() ?: "",
        description = mediaMetadata.E?.toString() ?: "",
        disclaimer = null,
        playlistName = mediaMetadata.D?.toString() ?: "",
        contentMenu = null,
        link = if (isPodcast(mediaMetadata)) ContentLink(
            text = mediaMetadata.D?.toString() ?: "",
            action = LinkedItemAction(
                target = ItemTarget(ItemType.PODCAST, mediaMetadata.getSeriesId()),
                playlist = EpisodeFilter.NONE
            )
        ) else null
    ) {
        a_2.a.h("ContentState from metadata: $title, $subTitle, $artwork")
    }
}
