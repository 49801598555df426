/*
 * Immutable display state for one item in a modal; callers read derived values such as the clamped
 * download progress and a width-based image URL instead of the private raw fields.
 */
package modal

import app.browsing.action.PlaylistAction
import app.browsing.component.ItemDefaults
import app.content.model.EpisodeFilter
import app.episode.DownloadState
import image.ImageKey
import fi.pridarel.browsing.domain.entity.Media

data class ModalUiState(
    val id: String,
    val title: String,
    val subtitle: String,
    val description: String,
    val disclaimer: String,
    val sticker: String?,
    val imageTemplate: Media.ImageTemplate?,
    private val images: Map<ImageKey, String>?,
    val isFavorite: Boolean = false,
    val isFinished: Boolean = false,
    val downloadState: DownloadState = DownloadState.NOT_DOWNLOADED,
    val playbackState: PlaybackState = PlaybackState.NONE,

    val playlist: EpisodeFilter = EpisodeFilter.NONE,

    /** Raw download progress; negative values are reported as 0 by [getDownloadProgress]. */
    private val downloadProgress: Float = 0f,

    val actions: List<ItemDefaults> = emptyList(),

    val playerAction: PlaylistAction,
) {
    val isDownloaded: Boolean
        get() = this.downloadState == DownloadState.DOWNLOADED

    fun getDownloadProgress(): Float = if (downloadProgress < 0) 0f else downloadProgress

    fun getImageUrl(width: Int): String? {
        // The template URL wins; the images map is only used when the template is null or returns
        // null for this width.
        val imageUrl = imageTemplate?.urlForWidth(width)
            ?: images?.let {
                // The lookup key is square, so width 300 queries findClosest with ImageKey(300,
                // 300); no match gives a null URL.
                val key = ImageKey.findClosest(it.keys, ImageKey(width, width))
                key?.let { found -> it[found] }
            }
        return imageUrl
    }
}
