package app.imagecache

import android.net.Uri
import app.imageloader.BitmapUtils
import coil.key.Keyer
import coil.request.Options

/**
 * Cache key for URIs. Keys for other schemes are the full URI string, so differing queries keep
 * separate entries.
 */
class UriCacheKeyer: Keyer<Uri> {
    override fun key(data: Uri, options: Options): String {
        // Resource URIs get a configuration-dependent suffix in their cache key
        return if (data.scheme == "android.resource") {
            "$data-${BitmapUtils.configurationKey(options.context.resources.configuration)}"
        } else {
            data.toString()
        }
    }
}
