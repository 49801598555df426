/*
 * Lets other components read remote images as local content URIs by downloading them through Glide
 * into the app cache. toContentUri turns a remote URI into a content URI and records the pair in a
 * shared map. openFile later looks the remote URI up in that map, downloads the file if it is not
 * cached yet, and returns a read-only descriptor.
 */
package fi.pridarel.syvolix.player.utils

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * This provider lets you use Glide to fetch imagery from the web through content URIs.
 */
class MediaItemImageProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        return true
    }

    /**
     * Only openFile does real work; insert, query, update, delete and getType all return null or
     * 0.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val context = context ?: return null
        // Only URIs made by toContentUri in this process are in the map; any other URI is reported
        // as not found.
        val input = uriMappings[uri] ?: throw FileNotFoundException(uri.path)

        val fileName = uri.path
        var cacheFile = fileName?.let { File(context.cacheDir, it) }

        if (cacheFile != null && !cacheFile.exists()) {
            // Blocks the calling thread for up to 30 seconds while Glide downloads the image into
            // its own cache file.
            val downloaded = Glide.with(context)
                .asFile()
                .load(input)
                .submit()
                .get(30L, TimeUnit.SECONDS)
            // Use the moved file when the rename succeeded
            cacheFile = if (downloaded.renameTo(cacheFile)) cacheFile else downloaded
        }

        return ParcelFileDescriptor.open(cacheFile, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    companion object {
        /**
         * Concurrent map, because toContentUri and openFile can run on different threads.
         */
        private val uriMappings: MutableMap<Uri, Uri> = ConcurrentHashMap()

        fun Uri.toContentUri(): Uri {
            val name = encodedPath
                ?.substring(1)
                ?.plus(encodedQuery?.let { "?$it" } ?: "")
                ?.replace('/', ':') ?: return Uri.EMPTY

            return Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.example.syvolix.$authority")
                .path(name)
                .build()
                .also {
                    // The mapping is stored before the URI is returned, so openFile can resolve it
                    // as soon as a caller uses it.
                    uriMappings[it] = this
                }
        }
    }
}
