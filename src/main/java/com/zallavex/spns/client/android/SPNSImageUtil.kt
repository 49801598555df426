/*
 * Downloads an image for a big-picture notification and decodes it downscaled. The bounds are read
 * first to choose a power-of-two sample size against a density-adjusted target, and then the real
 * decode runs. Download failures yield null.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.util.TypedValue
import java.io.IOException

object SPNSImageUtil {

    /**
     * Target edge in dp; it is converted to pixels for the screen density before use.
     */
    private const val BIG_PICTURE_IMAGE_SIZE = 450f

    @JvmStatic
    fun getBigPictureBitmapFromUrl(context: Context, imageUrl: String): Bitmap? {
        return try {
            // Any IOException while connecting or reading returns null. decodeByteArray also
            // returns null for bytes it cannot decode.
            val inputStream = SPNSIOUtil.getInputStream(imageUrl)
            inputStream.use {
                val array = SPNSIOUtil.getBytesFromStream(it)
                val options = getOptionsForBitmap(context, array, BIG_PICTURE_IMAGE_SIZE)
                BitmapFactory.decodeByteArray(array, 0, array.size, options)
            }
        } catch (e: IOException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to download and process image for notification", e)
            }

            null
        }
    }

    private fun getOptionsForBitmap(context: Context, input: ByteArray, size: Float): BitmapFactory.Options {
        val options = BitmapFactory.Options()
        var sampleSize = 1

        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels. On a decode
        // error outWidth is -1, so the loop never runs and the sample size stays 1.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(input, 0, input.size, options)

        val requestedSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                size,
                context.resources.displayMetrics
        ).toInt()

        // Doubles only while both halved sides stay at least the target, so neither decoded side
        // ends up below it. Example: a target of 450dp at density 2 is 900px. For 4000x3000, the
        // first check gives 2000 and 1500, so the size becomes 2. The next check gives 1000 and
        // 750, so it stops, yielding 2000x1500.
        while (options.outWidth / sampleSize / 2 >= requestedSize &&
                options.outHeight / sampleSize / 2 >= requestedSize) {
            sampleSize *= 2
        }

        // A fresh Options object keeps inJustDecodeBounds from carrying over and suppressing the
        // real decode.
        val outOptions = BitmapFactory.Options()
        outOptions.inSampleSize = sampleSize

        return outOptions
    }
}
