/*
 * Parses any string into a Uri; it never returns null.
 */
package app.modelloader

import android.net.Uri

import coil.request.Options

class StringUriLoader : ModelLoader<String, Uri> {

    override fun load(data: String, options: Options): Uri {
        return Uri.parse(data)
    }
}
