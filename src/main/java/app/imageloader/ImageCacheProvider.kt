/*
 * Lazily creates one shared disk cache in an image_cache folder under the context's cache
 * directory; synchronization stops concurrent first calls from building two caches.
 */
package app.imageloader

import android.content.Context
import coil.disk.DiskCache

object ImageCacheProvider {

    private var cache: DiskCache? = null

    @Synchronized
    fun getOrCreateCache(context: Context): DiskCache {
        var createdCache = cache
        if (createdCache == null) {
            val cacheDir = context.cacheDirectory()
            createdCache = DiskCache.Builder()
                .directory(cacheDir.resolve("image_cache"))
                .build()
            cache = createdCache
        }
        return createdCache
    }
}
