/*
 * Maps a Uri to a File when it names an absolute local path with the file scheme or no scheme and
 * is not an asset Uri; any other Uri gives null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.modelloader

import android.content.ContentResolver
import android.net.Uri

import coil.util.firstPathSegment
import coil.util.isAssetUri

import java.io.File

import coil.request.Options

class FileUriLoader : ModelLoader<Uri, File> {

    private fun isLocalFile(data: Uri): Boolean {
        return !isAssetUri(data) && (data.scheme == null || data.scheme == ContentResolver.SCHEME_FILE) &&
                data.path?.startsWith('/') == true && data.firstPathSegment != null
    }

    override fun load(data: Uri, options: Options): File? {
        if (!isLocalFile(data)) {
            return null
        }

        return if (data.scheme == ContentResolver.SCHEME_FILE) {
            data.path?.let { File(it) }
        } else {
            // With no scheme the whole Uri string is used as the path, for example "/data/a.png".
            File(data.toString())
        }
    }
}
