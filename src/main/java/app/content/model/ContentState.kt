/*
 * Holds what the content screen shows for the current item. It is built either from a modal UI
 * state plus player metadata, or from player metadata alone. Both paths take the paywall flag from
 * isSample and the playlist name from the metadata subtitle. Both add a podcast link only for
 * podcasts, and each logs the resulting title, subtitle and artwork.
 */
package app.content.model

import app.browsing.action.LinkedItemAction
import app.playback.PlaybackInfo
import app.seek.getSeriesId
import app.seek.isPodcast
import app.seek.isSample
import timber.log.Timber
import fi.pridarel.browsing.domain.entity.ItemTarget
import fi.pridarel.browsing.domain.entity.ItemType
import androidx.media3.common.MediaMetadata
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
     * The menu is built only when the item has actions, so an empty action list gives null rather
     * than an empty menu. The podcast link opens the series found by getSeriesId, with no episode
     * filter.
     */
    constructor(data: ModalUiState, mediaMetadata: MediaMetadata) : this(
        mediaMetadata.isSample(),
        data.title,
        data.subtitle,
        data.getImageUrl(720),
        description = PlaybackInfo.descriptionOf(data),
        disclaimer = data.disclaimer,
        playlistName = mediaMetadata.subtitle?.toString() ?: "",
        contentMenu = if (data.actions.isNotEmpty()) ContentMenu(data) else null,
        link = if (mediaMetadata.isPodcast()) ContentLink(
            text = mediaMetadata.subtitle?.toString() ?: "",
            action = LinkedItemAction(
                target = ItemTarget(ItemType.PODCAST, mediaMetadata.getSeriesId()),
                playlist = EpisodeFilter.NONE
            )
        ) else null
    ) {
        Timber.i("ContentState from capi item: $title, $subTitle, $artwork")
    }

    /**
     * On the metadata-only path, artist fills the subtitle and missing fields become empty
     * strings. Disclaimer and menu are always null here.
     */
    constructor(mediaMetadata: MediaMetadata) : this(
        mediaMetadata.isSample(),
        mediaMetadata.title?.toString() ?: "",
        mediaMetadata.artist?.toString() ?: "",
        mediaMetadata.artworkUri?.toString() ?: "",
        description = mediaMetadata.description?.toString() ?: "",
        disclaimer = null,
        playlistName = mediaMetadata.subtitle?.toString() ?: "",
        contentMenu = null,
        link = if (mediaMetadata.isPodcast()) ContentLink(
            text = mediaMetadata.subtitle?.toString() ?: "",
            action = LinkedItemAction(
                target = ItemTarget(ItemType.PODCAST, mediaMetadata.getSeriesId()),
                playlist = EpisodeFilter.NONE
            )
        ) else null
    ) {
        Timber.i("ContentState from metadata: $title, $subTitle, $artwork")
    }
}
