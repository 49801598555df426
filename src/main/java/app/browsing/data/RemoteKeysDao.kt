/*
 * Reads, writes and deletes RemoteKeys rows by url. A conflicting insert replaces the stored row,
 * and getByUrl returns null when nothing matches.
 */
package app.browsing.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.library.RemoteKeys

@Dao
interface RemoteKeysDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRemoteKeys(remoteKeys: RemoteKeys)

    @Query("SELECT * FROM remote_keys WHERE url = :url")
    suspend fun getByUrl(url: String): RemoteKeys?

    @Query("DELETE FROM remote_keys WHERE url = :url")
    suspend fun deleteByUrl(url: String)

}
