package diskcache

import java.io.Closeable
import okio.FileSystem
import okio.Path

/**
 * A cache of entries on disk. Each entry has two files, its metadata and its data; an entry is
 * read through a snapshot and written through an editor.
 */
interface DiskCache {

    val fileSystem: FileSystem

    /** Starts writing the entry for [key]; null while another edit of it is in progress. */
    fun edit(key: String): DiskCacheEditor?

    /** Opens the entry for [key] for reading; null when there is none. */
    fun getSnapshot(key: String): DiskCacheSnapshot?

    /** An entry being written. Nothing is visible to readers until [snapshot] commits it. */
    interface DiskCacheEditor {
        val metadata: Path
        val data: Path

        /** Drops the edit; the entry keeps its previous content. */
        fun abort()

        /** Commits the edit and opens the written entry; null if it cannot be read back. */
        fun snapshot(): DiskCacheSnapshot?
    }

    /** An entry being read; its files stay in place until it is closed. */
    interface DiskCacheSnapshot : Closeable {
        val metadata: Path
        val data: Path

        /** Closes this snapshot and starts writing the same entry. */
        fun edit(): DiskCacheEditor?
    }
}
