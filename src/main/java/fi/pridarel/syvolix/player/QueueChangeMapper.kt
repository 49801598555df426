/*
 * Pairs the queue items with the current index as one value.
 */
package fi.pridarel.syvolix.player

import androidx.media3.common.MediaItem

class QueueChangeMapper {
    suspend operator fun invoke(queueItems: List<MediaItem>, currentIndex: Int) =
        queueItems to currentIndex
}
