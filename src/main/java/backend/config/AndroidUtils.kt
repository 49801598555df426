/*
 * Reads the app's version code and scales Ints by the system display density.
 */
package backend.config

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import androidx.core.content.pm.PackageInfoCompat
import logging.Log2

fun getVersionCode(context: Context): Long = try {
    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
    PackageInfoCompat.getLongVersionCode(packageInfo)
} catch (e: PackageManager.NameNotFoundException) {
    Log2.error(e, "Couldn't get version")
    // A failed lookup is logged and gives Long.MAX_VALUE.
    Long.MAX_VALUE
}

/**
 * Truncates toward zero: 10 at density 2.625 gives 26.
 */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
