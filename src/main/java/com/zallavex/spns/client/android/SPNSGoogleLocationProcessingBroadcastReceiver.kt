package com.zallavex.spns.client.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.util.Log
import com.google.android.gms.location.LocationResult

/**
 * Android implementation Broadcastreceiver to process geo location updates. In order to make this
 * work in the background, this BroadcastReceiver needs to be registered and extended by
 * the implementing application
 */
abstract class SPNSGoogleLocationProcessingBroadcastReceiver : BroadcastReceiver() {

    /**
     * Returns null both when the intent carries no LocationResult and when the result holds no
     * last location.
     */
    private fun getLastLocation(intent: Intent): Location? {
        return if (LocationResult.hasResult(intent)) {
            val result: LocationResult? = LocationResult.extractResult(intent)
            result?.lastLocation
        } else {
            null
        }
    }

    /**
     * Handles incoming location broadcast.
     * @param context Current context
     * @param intent Intent to handle
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Only a non-null location is forwarded to SPNSLocationManager; a null one is only logged.
        val lastLocation = getLastLocation(intent)
        if (lastLocation != null) {
            if (SPNSLog.LOG_ENABLED) {
                Log.d("SPNS", "Received location lat:" +
                        lastLocation.latitude + " - lng: " + lastLocation.longitude)
            }
            SPNSLocationManager.getInstance(context)
                    .sendLocationUpdate(context, lastLocation)
        } else {
            if (SPNSLog.LOG_ENABLED) {
                Log.d("SPNS", "Received location update but last location was null.")
            }
        }
    }
}
