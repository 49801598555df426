package app.browsing

import androidx.media3.common.MediaItem
import fi.pridarel.syvolix.player.queue.QueueDatabase
import fi.pridarel.syvolix.player.queue.QueueItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the items queued after the current one in the queue database, so the queue can be
 * restored in the next session.
 */
class QueueCache(private val database: QueueDatabase) {

    @Volatile
    private var cachedIds: List<String> = emptyList()

    /**
     * Stores the items after currentIndex in their order; an index of -1 stores the whole queue.
     */
    suspend fun update(queue: List<MediaItem>, currentIndex: Int) {
        val ids = queue.drop(currentIndex + 1).map { it.mediaId }
        cachedIds = ids
        withContext(Dispatchers.IO) {
            database.runInTransaction(Runnable {
                database.queueDao().clear()
                database.queueDao().insertAll(ids.mapIndexed { index, id -> QueueItem(id, index) })
            })
        }
    }

    /**
     * The place of the item among the cached items, or -1 when it is not cached.
     */
    fun indexOf(mediaItem: MediaItem): Int = cachedIds.indexOf(mediaItem.mediaId)

    /**
     * The cached items, carrying only their media ids.
     */
    suspend fun getCachedItems(): List<MediaItem> = withContext(Dispatchers.IO) {
        database.queueDao().getAll()
            .also { items -> cachedIds = items.map { it.id } }
            .map { MediaItem.Builder().setMediaId(it.id).build() }
    }
}
