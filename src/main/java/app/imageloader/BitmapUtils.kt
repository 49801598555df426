package app.imageloader

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import coil.size.Dimension
import coil.size.Scale
import java.io.File

/**
 * Helpers for bitmaps and the resources they are drawn from.
 */
object BitmapUtils {
    /** The part of [configuration] that changes how a resource image looks: the night mode. */
    fun configurationKey(configuration: Configuration): Int =
        configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
}

/** A config that a bitmap can be drawn into in software: hardware and unknown become ARGB_8888. */
internal fun Bitmap.Config?.toSafeConfig(): Bitmap.Config =
    if (this == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this == Bitmap.Config.HARDWARE)) {
        Bitmap.Config.ARGB_8888
    } else {
        this
    }

/**
 * The pixel size of a target side; an undefined side takes the smallest or largest value, so it
 * never limits the other side.
 */
internal fun Dimension.toPx(scale: Scale): Int = when (this) {
    is Dimension.Pixels -> px
    else -> when (scale) {
        Scale.FILL -> Int.MIN_VALUE
        Scale.FIT -> Int.MAX_VALUE
    }
}

/** The drawable's own width: its bitmap's width, or its intrinsic width (-1 when it has none). */
internal val Drawable.width: Int
    get() = (this as? BitmapDrawable)?.bitmap?.width ?: intrinsicWidth

internal val Drawable.height: Int
    get() = (this as? BitmapDrawable)?.bitmap?.height ?: intrinsicHeight

/** The app's cache directory, created when missing. */
internal fun Context.cacheDirectory(): File = cacheDir.apply { mkdirs() }
