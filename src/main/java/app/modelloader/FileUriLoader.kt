package app.modelloader

import android.content.ContentResolver
import android.net.Uri

import B4.j_2

import java.io.File

import w4.m_2

class FileUriLoader : ModelLoader<Uri, File> {

    private fun isLocalFile(data: Uri): Boolean {
        return !j_2.q(data) && (data.scheme == null || data.scheme == ContentResolver.SCHEME_FILE) &&
                data.path?.startsWith('/') == true && j_2.h(data) != null
    }

    override fun load(data: Uri, options: m_2): File? {
        // Only absolute paths with no scheme or a file scheme are handled; anything else yields
        // null.
        if (!isLocalFile(data)) {
            return null
        }

        return if (data.scheme == ContentResolver.SCHEME_FILE) {
            data.path?.let { File(it) }
        } else {
            // With no scheme, the whole URI string is used as the file path.
            File(data.toString())
        }
    }
}
