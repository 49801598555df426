/*
 * Logs a failed queue-cache update with Timber and emits nothing to the given collector of
 * queue-and-index pairs.
 */
package fi.pridarel.syvolix.player

import androidx.media3.common.MediaItem
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

class QueueCacheErrorLogger {
    suspend operator fun invoke(collector: FlowCollector<Pair<List<MediaItem>, Int>>, error: Throwable) {
        Timber.e(error, "Updating queue cache failed")
    }
}
