/*
 * Combines the queue items and an index into a single Pair snapshot.
 */
package fi.pridarel.syvolix.player

import androidx.media3.common.MediaItem

class QueueSnapshotMapper {
    suspend operator fun invoke(queueItems: List<MediaItem>, index: Int) =
        queueItems to index
}
