/*
 * Builds the two Room databases and exposes a DAO from each. Both fall back to destructive
 * migration, so a schema version bump without a migration wipes stored data instead of failing.
 */
package app.network3

import androidx.room.Room
import kotlinx.serialization.json.Json
import android.content.Context
import app.browsing.data.ContentCache
import app.browsing.data.FavoritesDao
import fi.pridarel.browsing.data.PridarelAppsDatabase
import fi.pridarel.browsing.data.PagingDatabase
import fi.pridarel.browsing.data.typeconverter.ItemTypeConverter

/**
 * Module for room database
 */

class DatabaseModule {
  fun provideItemDao(db: PridarelAppsDatabase): FavoritesDao = db.browsingDao

  fun providePagingDao(pagingDatabase: PagingDatabase): ContentCache = pagingDatabase.pagingDao

  /**
   * Returns the room database
   */
  fun provideAppsDatabase(applicationContext: Context): PridarelAppsDatabase {
    // The file name identifies the on-device database; changing it opens a fresh, empty one.
    return Room
        .databaseBuilder(
            applicationContext,
            PridarelAppsDatabase::class.java,
            "pridarel_apps_database"
        )
        .fallbackToDestructiveMigration()
        .build()
  }

  /**
   * Registers an item type converter built around the supplied Json instance before building.
   */
  fun providePagingDatabase(context: Context, json: Json): PagingDatabase {
    return Room
      .databaseBuilder(
        context,
        PagingDatabase::class.java,
        "item_cache_db"
      )
      .addTypeConverter(ItemTypeConverter(json))
      .fallbackToDestructiveMigration()
      .build()
  }
}
