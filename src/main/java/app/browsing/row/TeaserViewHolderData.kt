/*
 * Describes a teaser row for one content item: images, title, progress flags, sticker, navigation
 * action and playlist filter.
 */
package app.browsing.row

import app.browsing.component.ItemDefaults
import app.content.model.EpisodeFilter
import fi.pridarel.browsing.domain.entity.ItemType
import image.ImageKey
import modal.PlaybackState
import viewholder.ListItem
import viewtype.RowType

data class TeaserViewHolderData(
    val uuid: String,
    val images: Map<ImageKey, String>?,
    val finishedWatching: Boolean,
    val title: String,
    val itemPlaybackState: PlaybackState = PlaybackState.NONE,
    val type: ItemType,
    val contentId: String,
    val sticker: String?,

    val navigateAction: ItemDefaults,
    val playlist: EpisodeFilter
) : ListItem {
    /**
     * True only while PLAYING or PAUSED; the default NONE counts as inactive.
     */
    val isActive: Boolean
        get() = itemPlaybackState == PlaybackState.PLAYING || itemPlaybackState == PlaybackState.PAUSED

    override val id: Int get() = uuid.hashCode()
    override val viewType: RowType get() = RowType.TEASER
    /**
     * Keyed by contentId, whereas id uses uuid, so the two can differ.
     */
    override val itemKey: String get() = contentId
}
