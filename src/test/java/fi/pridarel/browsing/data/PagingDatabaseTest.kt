/*
 * Builds the paging database through DatabaseModule on the Robolectric application context. It
 * checks that a RemoteKeys row inserted through remoteKeysDao is read back equal when looked up by
 * its url.
 */
package fi.pridarel.browsing.data

import androidx.test.core.app.ApplicationProvider
import app.library.RemoteKeys
import app.network3.DatabaseModule
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PagingDatabaseTest {
    @Test
    fun remoteKeysWrittenThroughTheDaoReadBack() = runBlocking {
        val database = DatabaseModule().providePagingDatabase(ApplicationProvider.getApplicationContext(), Json)
        // prevKey is null so that the round trip also covers a nullable column.
        val keys = RemoteKeys(url = "page/5500", prevKey = null, nextKey = 2, createdAt = 1L)

        database.remoteKeysDao.insertRemoteKeys(keys)

        assertEquals(keys, database.remoteKeysDao.getByUrl("page/5500"))
        database.close()
    }
}
