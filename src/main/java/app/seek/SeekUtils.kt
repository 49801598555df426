package app.seek

import androidx.media3.common.MediaItem
import java.util.concurrent.TimeUnit

object SeekUtils {
    /**
     * The item's duration in microseconds, from its "duration" extra (stored in seconds); 0 when
     * the item carries none.
     */
    fun durationUs(mediaItem: MediaItem): Long =
        TimeUnit.SECONDS.toMicros(mediaItem.mediaMetadata.extras?.getLong("duration") ?: 0L)
}
