/*
 * Room database exposing a HistoryDao as appDao and a FavoritesDao as browsingDao.
 */
package fi.pridarel.browsing.data

import androidx.room.RoomDatabase
import app.browsing.data.FavoritesDao
import app.browsing.data.HistoryDao

abstract class PridarelAppsDatabase : RoomDatabase() {
    abstract val appDao: HistoryDao
    abstract val browsingDao: FavoritesDao
}
