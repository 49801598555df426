/*
 * Pushes a queue snapshot into the service's queueCache, passing the item list and the index as
 * separate arguments.
 */
package fi.pridarel.syvolix.player

import androidx.media3.common.MediaItem

class QueueCacheUpdater(private val service: SyvolixPlayerService) {
    suspend operator fun invoke(pair: Pair<List<MediaItem>, Int>) {
        service.queueCache.update(pair.first, pair.second)
    }
}
