/*
 * Starts location updates that are delivered to the shared broadcast PendingIntent. The priority,
 * minimum displacement and interval settings are inherited from the location task base.
 */
package com.zallavex.spns.client.android

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.tasks.Task

internal class SPNSPlayServicesLocationEnableTask(
    context: Context,
    preferences: SPNSLocationPreferences
) : SPNSPlayServicesLocationTask(context, preferences) {
    override val name: String
        get() = "Enable location updates"

    override fun performTask(client: FusedLocationProviderClient): Task<Void> {
        // For example, smallestDisplacementMeters 50 with longIntervalMillis 60000 asks for
        // updates about once a minute, each at least 50 m apart. fastestIntervalMillis caps how
        // often updates may arrive.
        val request: LocationRequest =
            LocationRequest.create().setPriority(priority).setSmallestDisplacement(
                smallestDisplacementMeters.toFloat()
            ).setInterval(longIntervalMillis.toLong()).setFastestInterval(
                fastestIntervalMillis.toLong()
            )

        // Throw an exception if neither of the location permissions is granted.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // Either fine or coarse permission alone is enough. With neither, the exception is
            // thrown directly from performTask rather than reported through the returned Task.
            throw SPNSException("The app has no location permissions")
        }
        return client.requestLocationUpdates(request, pendingIntent)
    }
}
