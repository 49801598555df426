/*
 * Logs a debug line for a seek action without reading the direction or the item.
 */
package fi.pridarel.syvolix.player

import androidx.media3.common.MediaItem
import timber.log.Timber

class SeekActionHandler {
    suspend operator fun invoke(action: Pair<SkipDirection, MediaItem>) {
        Timber.d("Seek to next or previous action")
    }
}
