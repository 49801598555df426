/*
 * Reports a queue change to the service's analytics manager and returns the new queue and index
 * unchanged.
 */
package fi.pridarel.syvolix.player

import androidx.media3.common.MediaItem

class QueueChangeHandler(private val service: SyvolixPlayerService) {
    suspend operator fun invoke(
        oldPair: Pair<List<MediaItem>, Int>,
        newPair: Pair<List<MediaItem>, Int>
    ): Pair<List<MediaItem>, Int> {
        val oldQueue: List<MediaItem> = oldPair.first
        val oldIndex: Int = oldPair.second
        val newQueue: List<MediaItem> = newPair.first
        val newIndex: Int = newPair.second

        // An old index of -1 skips the report, but the new pair is still returned.
        if (oldIndex != -1) {
            service.syvolixAnalyticsManager.reportQueueChanges(oldQueue, newQueue, newIndex)
        }

        return newQueue to newIndex
    }
}
