/*
 * Logs the media id, then asks the player manager for an updated version of that item, returning
 * its result, which may be null.
 */
package fi.pridarel.syvolix.player

import androidx.media3.common.MediaItem
import timber.log.Timber

internal class MediaItemRefresher(
    private val item: MediaItem,
    private val service: SyvolixPlayerService
) : suspend () -> MediaItem? {

    override suspend fun invoke(): MediaItem? {
        Timber.v("Get updated media item: ${item.mediaId}")
        return service.syvolixPlayerManager.getMediaItem(item)
    }
}
