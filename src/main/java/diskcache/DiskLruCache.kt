package diskcache

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okio.FileSystem
import okio.Path

/**
 * A disk cache of at most [maxSize] bytes whose entries are [valueCount] files each. When the
 * cache grows past its size, the least recently used entries are removed on [cleanupDispatcher].
 * Each entry is a folder named after its key; files being written carry a ".tmp" suffix until the
 * edit is committed. Entries written under another [appVersion] are discarded when the cache
 * opens.
 */
class DiskLruCache(
    private val fileSystem: FileSystem,
    directory: Path,
    cleanupDispatcher: CoroutineDispatcher,
    private val maxSize: Long,
    appVersion: Int,
    private val valueCount: Int,
) {
    private val root = directory / "v$appVersion"
    private val cleanupScope = CoroutineScope(SupervisorJob() + cleanupDispatcher)

    // Access order, so iteration starts at the least recently used entry.
    private val entries = LinkedHashMap<String, Entry>(0, 0.75f, true)
    private var size = 0L

    internal inner class Entry(val key: String) {
        val folder = root / key
        var length = 0L
        var readers = 0
        var editor: DiskLruCacheEditor? = null
        var removed = false

        fun clean(index: Int) = folder / "$index"
        fun dirty(index: Int) = folder / "$index.tmp"
    }

    init {
        fileSystem.createDirectories(root)
        fileSystem.list(directory).filter { it != root }.forEach { fileSystem.deleteRecursively(it) }
        // Entries found on disk keep their order of last change.
        fileSystem.list(root)
            .sortedBy { fileSystem.metadataOrNull(it)?.lastModifiedAtMillis ?: 0L }
            .forEach { folder ->
                val entry = Entry(folder.name)
                (0 until valueCount).forEach { fileSystem.delete(entry.dirty(it), mustExist = false) }
                if ((0 until valueCount).all { fileSystem.exists(entry.clean(it)) }) {
                    entry.length = lengthOf(entry)
                    entries[entry.key] = entry
                    size += entry.length
                } else {
                    fileSystem.deleteRecursively(folder)
                }
            }
    }

    private fun lengthOf(entry: Entry): Long =
        (0 until valueCount).sumOf { fileSystem.metadataOrNull(entry.clean(it))?.size ?: 0L }

    @Synchronized
    fun edit(key: String): DiskLruCacheEditor? {
        val entry = entries.getOrPut(key) { Entry(key) }
        if (entry.editor != null) return null
        fileSystem.createDirectories(entry.folder)
        return DiskLruCacheEditor(entry).also { entry.editor = it }
    }

    @Synchronized
    operator fun get(key: String): DiskLruCacheSnapshot? {
        val entry = entries[key] ?: return null
        if (!(0 until valueCount).all { fileSystem.exists(entry.clean(it)) }) return null
        entry.readers++
        return DiskLruCacheSnapshot(entry)
    }

    @Synchronized
    private fun commit(entry: Entry): Boolean {
        entry.editor = null
        if (entry.removed) {
            (0 until valueCount).forEach { fileSystem.delete(entry.dirty(it), mustExist = false) }
            return false
        }
        (0 until valueCount).forEach { index ->
            if (fileSystem.exists(entry.dirty(index))) {
                fileSystem.atomicMove(entry.dirty(index), entry.clean(index))
            } else if (!fileSystem.exists(entry.clean(index))) {
                fileSystem.write(entry.clean(index)) {}
            }
        }
        size -= entry.length
        entry.length = lengthOf(entry)
        size += entry.length
        if (size > maxSize) cleanupScope.launch { trimToSize() }
        return true
    }

    @Synchronized
    private fun abort(entry: Entry) {
        entry.editor = null
        (0 until valueCount).forEach { fileSystem.delete(entry.dirty(it), mustExist = false) }
        if (!(0 until valueCount).all { fileSystem.exists(entry.clean(it)) } && entry.readers == 0) {
            entries.remove(entry.key)
            fileSystem.deleteRecursively(entry.folder)
        }
    }

    @Synchronized
    private fun release(entry: Entry) {
        entry.readers--
        if (entry.removed && entry.readers == 0 && entry.editor == null && !entries.containsKey(entry.key)) {
            fileSystem.deleteRecursively(entry.folder)
        }
    }

    @Synchronized
    private fun trimToSize() {
        val iterator = entries.values.iterator()
        while (size > maxSize && iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.editor != null) continue
            iterator.remove()
            size -= entry.length
            entry.removed = true
            if (entry.readers == 0) fileSystem.deleteRecursively(entry.folder)
        }
    }

    /** Writes one entry; its files become visible when [snapshot] commits them. */
    inner class DiskLruCacheEditor internal constructor(private val entry: Entry) {
        private var done = false

        /** The file to write value [index] to; it exists (empty) once asked for. */
        fun file(index: Int): Path {
            val dirty = entry.dirty(index)
            if (!fileSystem.exists(dirty)) fileSystem.write(dirty) {}
            return dirty
        }

        fun abort() {
            if (done) return
            done = true
            abort(entry)
        }

        /** Commits the edit and opens the entry for reading. */
        fun snapshot(): DiskLruCacheSnapshot? {
            if (done) return null
            done = true
            return if (commit(entry)) get(entry.key) else null
        }
    }

    /** Reads one entry; its files are kept until [close]. */
    inner class DiskLruCacheSnapshot internal constructor(private val entry: Entry) {
        private var closed = false

        fun file(index: Int): Path = entry.clean(index)

        fun close() {
            if (closed) return
            closed = true
            release(entry)
        }

        /** Closes this snapshot and starts an edit of the same entry. */
        fun edit(): DiskLruCacheEditor? {
            close()
            return edit(entry.key)
        }
    }
}
