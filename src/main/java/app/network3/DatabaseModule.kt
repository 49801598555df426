package app.network3

import J3.q
import Ug.b_2
import android.content.Context
import app.browsing.data.BrowsingDao
import app.browsing.data.PagingDao
import fi.pridarel.browsing.data.PridarelAppsDatabase
import fi.pridarel.browsing.data.PagingDatabase
import fi.pridarel.browsing.data.typeconverter.ItemTypeConverter

/**
 * Module for room database
 */

class DatabaseModule {
  /**
   * Each DAO comes from the database passed in; no database is built here.
   */
  fun provideItemDao(db: PridarelAppsDatabase): BrowsingDao = db.browsingDao()

  fun providePagingDao(pagingDatabase: PagingDatabase): PagingDao = pagingDatabase.pagingDao()

  /**
   * Returns the room database
   */
  fun provideAppsDatabase(applicationContext: Context): PridarelAppsDatabase {
    // The name string identifies the stored database; changing it points at a different store.
    return q
        .a(
            applicationContext,
            PridarelAppsDatabase::class.java,
            "pridarel_apps_database"
        )
        .f()
        .e()
  }

  /**
   * Item converter uses the given json instance, so stored item encoding follows its settings.
   */
  fun providePagingDatabase(context: Context, json: b_2): PagingDatabase {
    return q
      .a(
        context,
        PagingDatabase::class.java,
        "item_cache_db"
      )
      .c(ItemTypeConverter(json))
      .f()
      .e()
  }
}
