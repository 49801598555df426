/*
 * Room DAO that caches Item rows per url: insertAll stores them, replacing conflicts, clearByUrl
 * drops one url's rows, and pagingSource pages what remains.
 */
package app.browsing.data

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.browsing.component.Item

@Dao
interface ContentCache {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<Item>)

    @Query("DELETE FROM content_cache WHERE url = :url")
    suspend fun clearByUrl(url: String)

    /**
     * Room invalidates the returned PagingSource when the table changes, so a new one must be
     * requested after each insertAll or clearByUrl.
     */
    @Query("SELECT * FROM content_cache WHERE url = :url")
    fun pagingSource(url: String): PagingSource<Int, Item>

}
