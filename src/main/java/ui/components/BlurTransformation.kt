/*
 * Blurs a bitmap by copying its pixels into an ARGB int array, running three rounds of a
 * horizontal then a vertical box blur, and building a new bitmap from the result. transform owns
 * both arrays, and boxBlur reads one and writes the other, so each round goes from pixels to
 * scratch and back to pixels. The radius is part of the cache key, so images blurred with
 * different radii are cached apart.
 */
package ui.components

import android.content.Context
import android.graphics.Bitmap
import coil.size.Size
import coil.transform.Transformation
import kotlin.math.roundToInt

/**
 * Blurs the loaded image for platforms without RenderEffect blur (before API 32). Three box blur
 * passes of the given radius in pixels approximate a Gaussian blur.
 */
class BlurTransformation(
    private val context: Context,
    private val radius: Float,
) : Transformation {

    /**
     * For example, a radius of 12.5 gives the class name followed by "-12.5".
     */
    override val cacheKey: String = "${BlurTransformation::class.java.name}-$radius"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val width = input.width
        val height = input.height
        val pixels = IntArray(width * height)
        // The pixels are read from an ARGB_8888 copy, the packing that boxBlur unpacks.
        input.copy(Bitmap.Config.ARGB_8888, false).getPixels(pixels, 0, width, 0, 0, width, height)
        // The radius rounds to a whole pixel count of at least 1: 0.4 gives 1 and 2.5 gives 3, so
        // the window is at least 3 pixels wide.
        val r = radius.roundToInt().coerceAtLeast(1)
        val scratch = IntArray(pixels.size)
        // The vertical pass must follow the horizontal one in each round, because it reads scratch
        // and writes the result back into pixels.
        repeat(BOX_PASSES) {
            boxBlur(pixels, scratch, width, height, r, horizontal = true)
            boxBlur(scratch, pixels, width, height, r, horizontal = false)
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    // One pass of a moving-average blur along rows or columns; edges repeat the border pixel.
    private fun boxBlur(source: IntArray, target: IntArray, width: Int, height: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val window = 2 * r + 1
        for (line in 0 until lines) {
            // Indexes are clamped, so with r = 2 the reads at -2 and -1 both return pixel 0.
            fun at(i: Int): Int {
                val c = i.coerceIn(0, length - 1)
                return source[if (horizontal) line * width + c else c * width + line]
            }
            // These are the channel sums of the window centred on index 0. ushr keeps alpha in
            // 0..255, because shr would make alpha values of 128 and up negative.
            var a = 0; var red = 0; var g = 0; var b = 0
            for (i in -r..r) {
                val p = at(i)
                a += p ushr 24; red += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF
            }
            // Each pixel is written before the window slides: at(i - r) leaves and at(i + r + 1)
            // enters, so the sums then cover i + 1 - r through i + 1 + r. The integer division
            // truncates, so with a window of 3 a sum of 10 gives 3.
            for (i in 0 until length) {
                target[if (horizontal) line * width + i else i * width + line] =
                    ((a / window) shl 24) or ((red / window) shl 16) or ((g / window) shl 8) or (b / window)
                val out = at(i - r)
                val inc = at(i + r + 1)
                a += (inc ushr 24) - (out ushr 24)
                red += ((inc shr 16) and 0xFF) - ((out shr 16) and 0xFF)
                g += ((inc shr 8) and 0xFF) - ((out shr 8) and 0xFF)
                b += (inc and 0xFF) - (out and 0xFF)
            }
        }
    }

    private companion object {
        const val BOX_PASSES = 3
    }
}
