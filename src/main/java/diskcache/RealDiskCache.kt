/*
 * Adapts a DiskLruCache to the DiskCache interface, bounded by maxSize and stored under directory.
 * Each key is hashed with SHA-256 and written as hex, so any string becomes an entry name of fixed
 * length. Editors and snapshots wrap the underlying cache objects, expose slot 0 as metadata and
 * slot 1 as data, and turn into each other through edit and snapshot.
 */
package diskcache

import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

internal class RealDiskCache(
  val maxSize: Long,
  val directory: Path,
  override val fileSystem: FileSystem,
  cleanupDispatcher: CoroutineDispatcher,
) : DiskCache {

  // Each entry holds two files: metadata at index 0 and data at index 1.
  private val lruCache =
    DiskLruCache(
      fileSystem,
      directory,
      cleanupDispatcher,
      maxSize,
      1,
      2,
    )

  private fun hashKey(key: String): String = key.encodeUtf8().sha256().hex()

  override fun edit(key: String): DiskCache.DiskCacheEditor? {
    // Returns null whenever the underlying cache gives no editor for the hashed key.
    return lruCache.edit(hashKey(key))?.let(::RealEditor)
  }

  override fun getSnapshot(key: String): DiskCache.DiskCacheSnapshot? {
    return lruCache.get(hashKey(key))?.let(::RealSnapshot)
  }

  private class RealEditor(private val lruEditor: DiskLruCache.DiskLruCacheEditor) :
    DiskCache.DiskCacheEditor {

    override val metadata: Path
      get() = lruEditor.file(0)

    override val data: Path
      get() = lruEditor.file(1)

    override fun abort() = lruEditor.abort()

    override fun snapshot(): DiskCache.DiskCacheSnapshot? {
      return lruEditor.snapshot()?.let(::RealSnapshot)
    }
  }

  private class RealSnapshot(private val lruSnapshot: DiskLruCache.DiskLruCacheSnapshot) :
    DiskCache.DiskCacheSnapshot {

    override val metadata: Path
      get() = lruSnapshot.file(0)

    override val data: Path
      get() = lruSnapshot.file(1)

    override fun edit(): DiskCache.DiskCacheEditor? {
      return lruSnapshot.edit()?.let(::RealEditor)
    }

    override fun close() = lruSnapshot.close()
  }

  companion object
}
