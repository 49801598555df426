package fi.pridarel.browsing.data

import androidx.room.RoomDatabase
import app.browsing.data.ContentCache
import app.browsing.data.RemoteKeysDao

/**
 * Room database holding ContentCache and RemoteKeysDao, separate from PridarelAppsDatabase.
 */
abstract class PagingDatabase : RoomDatabase() {
    abstract val pagingDao: ContentCache
    abstract val remoteKeysDao: RemoteKeysDao
}
