/*
 * Room DAO for the favorites table. It offers Flow observers that re-emit on table changes,
 * one-shot reads filtered by content key or bookmark type, deletes, and REPLACE inserts. The
 * transactional insertAll and update wrap those inserts and the clearAll delete.
 */
package app.browsing.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.bookmark.BookmarkType
import app.library.FavoritesItem
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoritesDao {

    @Query("SELECT * FROM favorites ORDER BY added ASC")
    fun observeAll(): Flow<List<FavoritesItem>>

    /**
     * SQLite date() yields NULL for text it cannot parse, and with DESC those rows sort after all
     * dated ones.
     */
    @Query("SELECT * FROM favorites WHERE bookmarkId in (:bookmarkTypes) ORDER BY date(published) DESC")
    fun observeByTypes(bookmarkTypes: List<BookmarkType>): Flow<List<FavoritesItem>>

    @Query("SELECT * FROM favorites WHERE bookmarkId IN (:bookmarkTypes) ORDER BY date(published) DESC")
    suspend fun getByTypes(bookmarkTypes: List<BookmarkType>): List<FavoritesItem>

    /**
     * The returned Int is the number of rows removed, so 0 means nothing matched.
     */
    @Query("DELETE FROM favorites WHERE bookmarkId = :bookmarkId")
    suspend fun deleteByBookmarkId(bookmarkId: String): Int

    @Query("SELECT * FROM favorites " +
        "WHERE key = :contentId " +
        "AND bookmarkId IN (:bookmarkTypes) " +
        "ORDER BY added ASC " +
        "LIMIT 1"
    )
    /**
     * When several rows match, the one with the smallest added value wins; when none match, the
     * result is null.
     */
    suspend fun getByContentAndType(contentId: String, bookmarkTypes: List<BookmarkType>): FavoritesItem?

    @Query("SELECT * FROM favorites WHERE key = :contentId ORDER BY added ASC LIMIT 1")
    suspend fun getByContent(contentId: String): List<FavoritesItem>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavorite(item: FavoritesItem)

    /**
     * Each item replaces a stored one with the same key; all are written in one transaction.
     */
    @Transaction
    suspend fun insertAll(items: List<FavoritesItem>) {
        // Each call goes through insertFavorite, so a conflicting row is replaced rather than
        // aborting the loop.
        items.forEach { insertFavorite(it) }
    }

    @Query("DELETE FROM FAVORITES")
    suspend fun clearAll()

    /**
     * Rows are matched by primary key, and items with no stored row are not inserted.
     */
    @Update
    suspend fun updateAll(items: List<FavoritesItem>)

    /**
     * clearAll and insertAll run in one transaction, so either both apply or neither does.
     */
    @Transaction
    suspend fun update(items: List<FavoritesItem>) {
        // Clearing first means favorites missing from items are gone afterwards, not kept
        // alongside the new ones.
        clearAll()
        insertAll(items)
    }

}
