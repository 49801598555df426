/*
 * Turns a drawable into a bitmap with a requested config and size. A BitmapDrawable is returned
 * unchanged when its bitmap already has the safe form of the config and, unless inexact sizes are
 * allowed, needs no rescaling. Anything else is drawn into a new bitmap whose size comes from
 * Coil's size multiplier.
 */
package app.imageloader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import coil.decode.DecodeUtils as SampleSizeCalculator
import coil.size.Scale
import coil.size.Size
import coil.size.isOriginal
import kotlin.math.roundToInt

object DrawableBitmapConverter {
    /**
     * Compares with config.toSafeConfig(), the same config toBitmap uses when creating bitmaps, so
     * the reuse check and creation agree.
     */
    private fun hasMatchingConfig(bitmap: Bitmap, config: Bitmap.Config): Boolean {
        return bitmap.config == config.toSafeConfig()
    }

    private fun isSizeSufficient(allowInexactSize: Boolean, bitmap: Bitmap, size: Size, scale: Scale): Boolean {
        if (allowInexactSize) {
            return true
        }
        val computedBitmapWidth =
            if (size.isOriginal) bitmap.width else size.width.toPx(scale)
        val computedBitmapHeight =
            if (size.isOriginal) bitmap.height else size.height.toPx(scale)
        val sampleSize = SampleSizeCalculator.computeSizeMultiplier(bitmap.width, bitmap.height, computedBitmapWidth, computedBitmapHeight, scale)
        // Only a multiplier of exactly 1.0 allows reuse; for example, a 200x200 bitmap with a
        // 100x100 FIT target gives 0.5, so it is redrawn.
        val isSmallerThanRequired = sampleSize != 1.0
        return !isSmallerThanRequired
    }

    fun toBitmap(drawable: Drawable, config: Bitmap.Config, size: Size, scale: Scale, allowInexactSize: Boolean): Bitmap {
        // Palauta valmis bitmap sellaisenaan, jos sen konfiguraatio ja koko kelpaavat.
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            if (hasMatchingConfig(bitmap, config) &&
                isSizeSufficient(allowInexactSize, bitmap, size, scale)
            ) {
                return bitmap
            }
        }
        val drawable = drawable.mutate()

        // Ilman omaa kokoa drawable piirretään kokoon 512.
        val drawableWidth = drawable.width.let { if (it > 0) it else 512 }
        val drawableHeight = drawable.height.let { if (it > 0) it else 512 }

        // Laske kohdekoko ja skaalauskerroin.
        val widthPx = if (size.isOriginal) drawableWidth else size.width.toPx(scale)
        val heightPx = if (size.isOriginal) drawableHeight else size.height.toPx(scale)
        // For example, a drawable with no size of its own falls back to 512x512; with a 256x128
        // FIT target the multiplier is min(0.5, 0.25) = 0.25, giving a 128x128 bitmap.
        val scale = SampleSizeCalculator.computeSizeMultiplier(drawableWidth, drawableHeight, widthPx, heightPx, scale)
        val outWidth = (scale * drawableWidth).roundToInt()
        val outHeight = (scale * drawableHeight).roundToInt()
        val config = config.toSafeConfig()
        val bitmap = Bitmap.createBitmap(outWidth, outHeight, config)

        // Piirrä drawable bitmapin kokoisena ja palauta sen alkuperäiset rajat.
        val bounds = drawable.bounds
        val oldLeft = bounds.left
        val oldTop = bounds.top
        val oldRight = bounds.right
        val oldBottom = bounds.bottom
        // The bounds are restored after drawing so that anything still displaying this drawable
        // keeps its layout.
        drawable.setBounds(0, 0, outWidth, outHeight)
        drawable.draw(Canvas(bitmap))
        drawable.setBounds(oldLeft, oldTop, oldRight, oldBottom)

        return bitmap
    }
}
