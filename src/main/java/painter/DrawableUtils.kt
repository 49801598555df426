/*
 * Shared helpers for drawable painting: converts a drawable's intrinsic dimensions to a Compose
 * Size, or Size.Unspecified when either is negative, and supplies one lazily created main-looper
 * Handler.
 */
package painter

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.geometry.Size

object DrawableUtils {
    fun getIntrinsicSize(drawable: Drawable): Size {
        return if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        } else {
            Size.Unspecified
        }
    }

    @get:JvmName("mainHandlerValue")
    private val mainHandler by lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }

    fun getMainHandler(): Handler {
        return mainHandler
    }
}
