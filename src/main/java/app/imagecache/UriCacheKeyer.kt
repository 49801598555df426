package app.imagecache

import android.net.Uri
import app.imageloader.BitmapUtils
import app.imagerequest.HardwareChecker

/**
 * Cache key for URIs. Keys for other schemes are the full URI string, so differing queries keep
 * separate entries.
 */
class UriCacheKeyer: DragDropState<Uri> {
    override fun key(data: Uri, options: HardwareChecker): String {
        // Resource URIs get a configuration-dependent suffix in their cache key
        return if (data.scheme == "android.resource") {
            "$data-${BitmapUtils.configurationKey(options.context.resources.configuration)}"
        } else {
            data.toString()
        }
    }
}
