/*
 * Room access to the queue table: read all rows in index order, insert or replace by id, or delete
 * every row.
 */
package queuedao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fi.pridarel.syvolix.player.queue.QueueItem

@Dao
interface QueueDao {
    @Query("SELECT * FROM queue ORDER BY `index`")
    fun getAll(): List<QueueItem>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<QueueItem>)

    @Query("DELETE FROM queue")
    fun clear()
}
