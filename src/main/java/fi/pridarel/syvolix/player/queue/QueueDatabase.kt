/*
 * Room database that holds only QueueItem rows, reached through QueueDao, with custom column
 * conversions from QueueTypeConverters.
 */
package fi.pridarel.syvolix.player.queue

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import queuedao.QueueDao

/**
 * Changing QueueItem's columns requires raising the version.
 */
@Database(
    entities = [QueueItem::class],
    version = 2,
    exportSchema = false,
)
@TypeConverters(
    QueueTypeConverters::class
)
public abstract class QueueDatabase : RoomDatabase() {
    public abstract fun queueDao(): QueueDao
}
