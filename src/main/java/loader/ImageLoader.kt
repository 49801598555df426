package loader

import android.content.Context
import app.imageloader.ImageLoaderOptions

/**
 * The image loader as the system callbacks see it: its context, its options and its memory
 * trimming.
 */
interface ImageLoader {
    val context: Context
    val options: ImageLoaderOptions

    /** Frees cached memory for the given [android.content.ComponentCallbacks2] trim level. */
    fun trimMemory(level: Int)
}
