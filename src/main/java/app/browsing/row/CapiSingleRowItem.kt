/*
 * Holds one playable list entry as an immutable list item and derives its list id, row layout,
 * watch progress and active-playback flag from the stored fields.
 */
package app.browsing.row

import app.browsing.component.ItemDefaults
import app.content.model.EpisodeFilter
import app.episode.DownloadState
import viewtype.RowType
import fi.pridarel.browsing.domain.entity.ItemType
import image.ImageKey
import modal.PlaybackState
import viewholder.ListItem

/**
 * Example for progressPercent: 30000 of 120000 ms gives 30000*100/120000 = 25, and integer
 * division makes 1199 of 120000 ms give 0.
 */
data class CapiSingleRowItem(
    val uuid: String,
    val images: Map<ImageKey, String>?,
    val duration: Long,
    val watchedAmountMs: Long,
    val finishedWatching: Boolean,
    val title: String,
    val description: String,
    val subtitle: String,
    val itemPlaybackState: PlaybackState = PlaybackState.NONE,
    val type: ItemType,
    val contentId: String,
    val sticker: String?,
    val showOnlyImage: Boolean = false,
    val shareUrl: String?,
    val parentId: String?,
    val seriesId: String,
    val bookmarkId: String? = null,
    val isFavorite: Boolean = false,
    val notification: Boolean,
    val navigateAction: ItemDefaults,
    val downloadState: DownloadState = DownloadState.DOWNLOADED,
    val downloadProgress: Float = 0f,
    val playlist: EpisodeFilter,
    val isQueueFeatureEnabled: Boolean = false,
    val isInQueue: Boolean = false
) : ListItem {

    /**
     * The id hashes uuid, but itemKey uses contentId, so the two keys can come from different
     * fields of the same item.
     */
    override val id: Int
        get() = uuid.hashCode()
    override val itemKey: String
        get() = contentId
    /**
     * Only podcast episodes get the podcast row; every other ItemType falls back to the default
     * card.
     */
    override val viewType: RowType
        get() =
            if (type == ItemType.PODCAST_EPISODE)
                RowType.PODCAST_EPISODE_ROW
            else
                RowType.CARD_DEFAULT

    // Watched share in percent; 0 when the duration is unknown or the item is finished.
    val progressPercent: Long
        get() = if (duration == 0L) 0
        else if (finishedWatching) 0
        else if (watchedAmountMs <= 0) 0 else watchedAmountMs * 100 / duration

    /**
     * Paused counts as active too, so both states give true and NONE gives false.
     */
    val isPlayingOrPaused: Boolean
        get() = itemPlaybackState == PlaybackState.PLAYING ||
                itemPlaybackState == PlaybackState.PAUSED
}
