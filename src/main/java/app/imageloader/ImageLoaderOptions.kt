package app.imageloader

import coil.decode.ExifOrientationPolicy

/**
 * Global options of the image loader.
 *
 * @param addLastModifiedToFileCacheKey Add the last modified date to a file cache key.
 * @param networkObserverEnabled Whether the network connection is observed.
 * @param respectCacheHeaders Whether cache headers are respected.
 * @param bitmapFactoryMaxParallelism The maximum number of parallel bitmap decodes.
 * @param bitmapFactoryExifOrientationPolicy The EXIF orientation handling policy.
 * The default value is [ExifOrientationPolicy.RESPECT_PERFORMANCE].
 */
class ImageLoaderOptions(
    val addLastModifiedToFileCacheKey: Boolean = true,
    val networkObserverEnabled: Boolean = true,
    val respectCacheHeaders: Boolean = true,
    val bitmapFactoryMaxParallelism: Int = 4,
    val bitmapFactoryExifOrientationPolicy: ExifOrientationPolicy = ExifOrientationPolicy.RESPECT_PERFORMANCE,
)
