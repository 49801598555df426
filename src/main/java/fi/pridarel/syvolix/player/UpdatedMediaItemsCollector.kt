/*
 * Refreshes a list of media items through MediaItemRefresher and returns only the items that came
 * back non-null.
 */
package fi.pridarel.syvolix.player

import androidx.media3.common.MediaItem
import kotlinx.coroutines.CoroutineScope
import app.flowutils.suspendRunCatching
import timber.log.Timber

internal class UpdatedMediaItemsCollector(
    private val mediaItems: List<MediaItem>,
    private val service: SyvolixPlayerService
) : suspend (CoroutineScope) -> List<MediaItem> {

    override suspend fun invoke(coroutineScope: CoroutineScope): List<MediaItem> {
        // Refreshes run one after another; a thrown failure is logged and dropped like a null
        // result, so three items with one failing yield two.
        val updated = mediaItems.mapNotNull { item ->
            suspendRunCatching(
                MediaItemRefresher(
                    item = item,
                    service = service
                )
            ).onFailure {
                Timber.e(it, "Failed to get updated media item")
            }.getOrNull()
        }
        return updated.toMutableList()
    }
}
