/*
 * Checks and requests the POST_NOTIFICATIONS runtime permission from either an Activity or a
 * Fragment. Both public request paths go through requestNotificationPermissionInternal, which does
 * nothing below Android 13 and runs the request lambda only when the permission is missing. The
 * lambda then either calls the caller's rationale callback or asks the system for the permission.
 * The system delivers the result to that Activity or Fragment under the given requestCode.
 */
package com.zallavex.spns.client.android

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object SPNSNotificationPermissionHandler {

    @JvmStatic
    fun requestNotificationPermission(
        activity: Activity,
        requestCode: Int,
        onDisplayRationale: () -> Unit
    ) {
        // When the system says a rationale should be shown, only onDisplayRationale runs and no
        // permission request is made on that path.
        requestNotificationPermissionInternal(activity) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                )
            ) {
                onDisplayRationale()
                return@requestNotificationPermissionInternal
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    requestCode
                )
            }
        }
    }

    private fun requestNotificationPermissionInternal(
        context: Context,
        onRequestPermission: () -> Unit
    ) {
        // Before Android 13 the permission needs no runtime grant, so neither the rationale
        // callback nor the request lambda runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (SPNSLog.LOG_ENABLED) {
                Log.i(
                    "SPNS",
                    "No need to check notification permission. Device has it by default."
                )
            }
            return
        }

        val hasPermission = hasNotificationPermission(context)
        if (!hasPermission) {
            onRequestPermission()
        } else if (SPNSLog.LOG_ENABLED) {
            Log.d("SPNS", "Notification permission already granted.")
        }
    }

    @JvmStatic
    fun requestNotificationPermission(
        fragment: Fragment,
        requestCode: Int,
        onDisplayRationale: () -> Unit
    ) {
        // A Fragment that is not attached has a null context, and then the call does nothing at
        // all.
        fragment.context?.let { context ->
            requestNotificationPermissionInternal(context) {
                if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    onDisplayRationale()
                    return@requestNotificationPermissionInternal
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    fragment.requestPermissions(
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        requestCode
                    )
                }
            }
        }
    }

    /**
     * Reports true on every device below Android 13, where notifications need no runtime grant.
     */
    @JvmStatic
    fun hasNotificationPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS, context)
        } else {
            true
        }
    }

    private fun isPermissionGranted(permission: String, context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
