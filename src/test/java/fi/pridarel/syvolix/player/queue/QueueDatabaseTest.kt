/*
 * Writes a three-item queue through QueueCache into a Room QueueDatabase under Robolectric, then
 * reads it back through a second QueueCache on the same database and checks which media ids come
 * back, and in what order.
 */
package fi.pridarel.syvolix.player.queue

import androidx.media3.common.MediaItem
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.browsing.QueueCache
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QueueDatabaseTest {
    @Test
    fun queueWrittenThroughTheDaoReadsBackInOrder() = runBlocking {
        val database = Room.databaseBuilder(ApplicationProvider.getApplicationContext(), QueueDatabase::class.java, "queue").build()
        val queue = listOf("a", "b", "c").map { MediaItem.Builder().setMediaId(it).build() }

        QueueCache(database).update(queue, currentIndex = 0)

        // With currentIndex 0 and items a, b, c, the test expects b and c back in that order, so
        // the item at the current index is not among the cached items.
        assertEquals(listOf("b", "c"), QueueCache(database).getCachedItems().map { it.mediaId })
        database.close()
    }
}
