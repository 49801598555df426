/*
 * Decides which location permissions to request for a chosen foreground permission, given current
 * grants and the SDK level, and asks for them through an activity or a fragment. It also maps
 * current grants or request results to SPNSLocationPermissionState. Below API 29 background access
 * counts as granted. From API 31 background access is never asked together with foreground access;
 * it is asked on its own once only foreground access is held.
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

internal object SPNSLocationPermissionHandler {

    /**
     * Nothing is requested when the computed list is null, which covers already-granted,
     * unsupported and error cases.
     */
    fun requestLocationPermissions(
        activity: Activity,
        foregroundPermission: String,
        requestCode: Int
    ) {
        val permissions: Array<String>? =
            getPermissionsToRequest(activity as Context, foregroundPermission)
        if (permissions != null) {
            ActivityCompat.requestPermissions(
                activity,
                permissions,
                requestCode
            )
        }
    }

    /**
     * fragment.context is null for a detached fragment, in which case an error is logged and no
     * request is made.
     */
    fun requestLocationPermissions(fragment: Fragment, foregroundPermission: String, requestCode: Int) {
        val permissions: Array<String>? = getPermissionsToRequest(fragment.context, foregroundPermission)
        if (permissions != null) {
            fragment.requestPermissions(permissions, requestCode)
        }
    }

    /**
     * Returns the location permissions that still need to be requested for the given
     * foreground permission, or null if nothing is requested or the request can't be made.
     */
    private fun getPermissionsToRequest(context: Context?, foregroundPermission: String): Array<String>? {
        // Passing the background permission as the foreground one is rejected and logged, and
        // nothing is requested.
        if (foregroundPermission == Manifest.permission.ACCESS_BACKGROUND_LOCATION) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e(
                    "SPNS", "SPNSLocationPermissionHandler: " +
                            "background permission was given" +
                            "instead of foreground permission, please use the correct permissions"
                )
            }
            return null
        }
        return if (context != null) {
            when (getLocationPermissionState(context, foregroundPermission)) {
                SPNSLocationPermissionState.ALL_DENIED -> {
                    // From API 31, fine is asked together with coarse so the user can grant
                    // approximate location. On API 29 and 30, foreground and background are asked
                    // in one request. Below API 29 only the foreground permission is asked.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (foregroundPermission == Manifest.permission.ACCESS_FINE_LOCATION) {
                            arrayOf(foregroundPermission, Manifest.permission.ACCESS_COARSE_LOCATION)
                        } else {
                            arrayOf(foregroundPermission)
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        arrayOf(foregroundPermission, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    } else {
                        arrayOf(foregroundPermission)
                    }
                }
                SPNSLocationPermissionState.ALL_GRANTED -> {
                    // All permissions granted, nothing requested
                    null
                }
                // Below API 29 this state does not arise from getLocationPermissionState, because
                // background access counts as granted there.
                SPNSLocationPermissionState.FOREGROUND_ONLY ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    else null
                else ->
                    // Update this when more states are added to SPNSLocationPermissionState
                    null
            }
        } else {
            if (SPNSLog.LOG_ENABLED) {
                Log.e(
                    "SPNS",
                    "SPNSLocationPermissionHandler: Context is not available, unable to initiate permission request"
                )
            }
            null
        }
    }

    private fun isPermissionGranted(permission: String, context: Context): Boolean {
        val permissionState = ContextCompat.checkSelfPermission(
            context,
            permission
        )
        return permissionState == PackageManager.PERMISSION_GRANTED
    }

    /**
     * grantResults must be index-aligned with permissions. Entries other than the three location
     * permissions are ignored, and a permission absent from the array counts as not granted,
     * except background below API 29.
     */
    fun getLocationPermissionResult(
        permissions: Array<String>,
        grantResults: IntArray
    ): SPNSLocationPermissionState {
        var foregroundGranted = false
        var backgroundGranted = false
        for (i in permissions.indices) {
            when (permissions[i]) {
                Manifest.permission.ACCESS_FINE_LOCATION -> foregroundGranted =
                    grantResults[i] == PackageManager.PERMISSION_GRANTED
                Manifest.permission.ACCESS_COARSE_LOCATION -> foregroundGranted =
                    grantResults[i] == PackageManager.PERMISSION_GRANTED
                Manifest.permission.ACCESS_BACKGROUND_LOCATION -> backgroundGranted =
                    grantResults[i] == PackageManager.PERMISSION_GRANTED
                else -> {
                }
            }
        }
        return SPNSLocationPermissionState.getPermissionState(
            foregroundGranted,
            backgroundGranted || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        )
    }

    /**
     * When FINE is the foreground permission, a COARSE grant alone counts as foreground granted.
     * For any other foreground permission only that permission is checked.
     */
    fun getLocationPermissionState(
        context: Context,
        foregroundPermission: String
    ): SPNSLocationPermissionState {
        val shouldCheckCoarse = foregroundPermission == Manifest.permission.ACCESS_FINE_LOCATION
        var isForegroundGranted = isPermissionGranted(foregroundPermission, context)
        if (shouldCheckCoarse) {
            isForegroundGranted =
                isForegroundGranted || isPermissionGranted(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    context
                )
        }
        return SPNSLocationPermissionState.getPermissionState(
            isForegroundGranted,
            hasBackgroundPermission(context)
        )
    }

    /**
     * Check if permission to use location in the background is granted.
     * From API Level 29 on explicit permission is needed.
     *
     * If the device runs below Android 10 (API 29) then this will return true
     *
     * @param context the context used to check the permission
     * @return true if access to current location in the background is granted
     */
    fun hasBackgroundPermission(context: Context): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }
}
