/*
 * Ties location monitoring to the activity lifecycle. Each resumed activity asks the manager to
 * start monitoring, and the manager ignores the request if monitoring already runs. Each stopped
 * activity stops monitoring unless background location permission is held, which always counts as
 * held below API 29.
 */
package com.zallavex.spns.client.android

import android.app.Activity
import android.util.Log

/**
 *  A lifecycle callback which stops location updates if application enters background
 *  and the [Manifest.permission.ACCESS_BACKGROUND_LOCATION] permission is denied.
 */
internal class SPNSLocationLifeCycleCallback(
    private val locationManager: SPNSLocationManager
) : SPNSLifecycleCallback() {

    override fun onActivityResumed(activity: Activity) {
        locationManager.startLocationMonitoring(activity)
        if (SPNSLog.LOG_ENABLED) {
            Log.d("SPNS", "Start location monitoring in the foreground")
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (!SPNSLocationPermissionHandler.hasBackgroundPermission(activity)) {
            locationManager.stopLocationMonitoring(activity)
            if (SPNSLog.LOG_ENABLED) {
                Log.i(
                    "SPNS",
                    "The app has no ACCESS_BACKGROUND_LOCATION enabled, stopping background location updates."
                )
            }
        } else if (SPNSLog.LOG_ENABLED) {
            Log.d("SPNS", "Location updates running in the background")
        }
    }
}
