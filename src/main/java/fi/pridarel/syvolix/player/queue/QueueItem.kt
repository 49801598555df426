package fi.pridarel.syvolix.player.queue

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One queued media id and its place in the queue, counted from 0.
 */
@Entity(tableName = "queue")
data class QueueItem(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "index")
    val index: Int,
)
