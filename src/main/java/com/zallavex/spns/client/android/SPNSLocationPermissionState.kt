/*
 * Three location permission outcomes. getPermissionState maps two grant flags to them: foreground
 * access decides between denied and granted, and background access only raises a granted result to
 * ALL_GRANTED. Background without foreground is reported as ALL_DENIED, with a warning when
 * logging is on.
 */
package com.zallavex.spns.client.android

import android.util.Log
import androidx.annotation.Keep

@Keep
enum class SPNSLocationPermissionState {
    FOREGROUND_ONLY, ALL_GRANTED, ALL_DENIED;

    companion object {
        fun getPermissionState(
            isForegroundGranted: Boolean,
            isBackgroundGranted: Boolean
        ): SPNSLocationPermissionState {
            return if (isForegroundGranted && isBackgroundGranted) {
                ALL_GRANTED
            } else if (isForegroundGranted) {
                FOREGROUND_ONLY
            } else {
                // For example, (false, true) logs this warning and returns ALL_DENIED, while
                // (false, false) returns ALL_DENIED silently.
                if (SPNSLog.LOG_ENABLED && isBackgroundGranted) {
                    Log.w(
                        "SPNS",
                        "SPNSLocationPermissionState: Invalid permission state. Background location permission granted, but foreground not."
                    )
                }
                ALL_DENIED
            }
        }
    }
}
