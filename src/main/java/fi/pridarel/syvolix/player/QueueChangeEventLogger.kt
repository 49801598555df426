/*
 * Writes a debug log line that queue change events were sent, without reading the pair.
 */
package fi.pridarel.syvolix.player

import androidx.media3.common.MediaItem
import timber.log.Timber

class QueueChangeEventLogger {
    suspend operator fun invoke(pair: Pair<List<MediaItem>, Int>) {
        Timber.d("Queue change events sent")
    }
}
