/*
 * Reads the app's version code from PackageManager, tolerating a missing package, and sets the
 * mutability flag on PendingIntent flags that newer Android versions require.
 */
package com.zallavex.spns.client.android

import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

object SPNSCommonUtility {
    @JvmStatic
    fun getAppVersionCode(context: Context): Long {
        return getAppVersionCode(getPackageInfo(context))
    }

    /**
     * Missing package info yields 0 with an error log, so 0 also means "unknown".
     */
    fun getAppVersionCode(packageInfo: PackageInfo?): Long {
        if (packageInfo == null) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Unable to get PackageInfo")
            }

            return 0
        }

        // From API 28 the long version code (major and minor parts) is used; older devices widen
        // the int versionCode.
        if (Build.VERSION.SDK_INT >= 28) {
            return packageInfo.longVersionCode
        } else {
            return packageInfo.versionCode.toLong()
        }
    }

    fun getPackageInfo(context: Context): PackageInfo? {
        val packageName = context.packageName
        val packageManager = context.packageManager

        var packageInfo: PackageInfo? = null

        // NameNotFoundException is logged as a warning and turns into a null result.
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            if (SPNSLog.LOG_ENABLED) {
                val logMessage = String.format(
                    "Failed to get application info for package %s", packageName
                )
                Log.w("SPNS", logMessage, e)
            }
        }

        return packageInfo
    }

    fun getPendingIntentFlags(flag: Int, mutable: Boolean): Int {
        var flags = flag
        // From API 31 an explicit mutability flag is OR-ed in; e.g. FLAG_UPDATE_CURRENT with
        // mutable=false becomes FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE, while below 31 the flag
        // comes back unchanged.
        if (Build.VERSION.SDK_INT >= 31) {
            flags = flags or if (mutable) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_IMMUTABLE
        }

        return flags
    }
}
