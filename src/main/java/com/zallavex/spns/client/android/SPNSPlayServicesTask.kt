/*
 * Base for location tasks that run against Google Play services. call obtains a
 * FusedLocationProviderClient, lets the subclass start its operation, and returns the resulting
 * Task without waiting for it.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task

internal abstract class SPNSPlayServicesTask(context: Context, preferences: SPNSLocationPreferences) :
    SPNSLocationTask<Task<Void>>(context, preferences) {
    protected abstract fun performTask(client: FusedLocationProviderClient): Task<Void>

    private fun logTaskResult(task: Task<Void>) {
        if (SPNSLog.LOG_ENABLED) {
            Log.d(
                "SPNS", "Location task performed with the following result: " + task.isSuccessful
            )
        }
    }

    private fun logFailure(e: Exception) {
        if (SPNSLog.LOG_ENABLED) {
            Log.e("SPNS", "Failed to perform location task.", e)
        }
    }

    override fun call(): Task<Void> {
        val client: FusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(context)
        // Both listeners are attached to the same Task, so a failure is logged twice: once with
        // isSuccessful false and once with the exception. Neither listener changes the Task's
        // outcome.
        return performTask(client).addOnCompleteListener { logTaskResult(it) }
            .addOnFailureListener { logFailure(it) }
    }
}
