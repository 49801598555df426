/*
 * Stops location updates by removing the request registered with pendingIntent. This matches the
 * enable task's registration because both build the same request code and receiver intent.
 */
package com.zallavex.spns.client.android

import android.content.Context
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Task

internal class SPNSPlayServicesLocationDisableTask(
    context: Context,
    preferences: SPNSLocationPreferences
) : SPNSPlayServicesLocationTask(context, preferences) {
    override val name: String
        get() = "Disable location updates"

    override fun performTask(client: FusedLocationProviderClient): Task<Void> {
        return client.removeLocationUpdates(pendingIntent)
    }
}
