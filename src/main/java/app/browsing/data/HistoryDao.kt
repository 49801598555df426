/*
 * Room DAO for the history table that uses soft deletion. Reads through observeHistory and
 * getHistory skip rows whose deleted flag is 1, and removeByContentId sets that flag. deleteItem,
 * clear and replaceAll remove rows for real.
 */
package app.browsing.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.library.HistoryContent
import kotlinx.coroutines.flow.Flow

@Dao
interface HistoryDao {

    /**
     * Oldest first here, whereas getHistory returns newest first.
     */
    @Query("SELECT * FROM history where deleted = 0 ORDER BY timestamp ASC")
    fun observeHistory(): Flow<List<HistoryContent>>

    @Query("SELECT * FROM history where deleted = 0 ORDER BY timestamp DESC")
    suspend fun getHistory(): List<HistoryContent>

    /**
     * Unlike the list queries, this also returns rows flagged as deleted.
     */
    @Query("SELECT * FROM history where id = :id")
    suspend fun getHistoryById(id: String): List<HistoryContent>

    /**
     * Non-suspend methods run on the calling thread, and Room by default rejects main-thread
     * queries.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<HistoryContent>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItem(history: HistoryContent)

    @Delete
    fun deleteItem(item: HistoryContent)

    /**
     * Sets the items with the given content id as deleted instead of removing them.
     */
    @Query("UPDATE history SET deleted = 1 WHERE contentId = :contentId")
    fun removeByContentId(contentId: String)

    @Query("DELETE FROM history")
    fun clear()

    @Transaction
    suspend fun replaceAll(newHistory: List<HistoryContent>) {
        // Inside the transaction, observers are notified only after both steps, so they never see
        // the emptied table.
        clear()
        insertAll(newHistory)
    }
}
