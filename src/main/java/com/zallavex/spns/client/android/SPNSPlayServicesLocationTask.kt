/*
 * Supplies the PendingIntent that location updates are sent to and removed by, aimed explicitly at
 * SPNSGoogleLocationHandlerBroadcastReceiver.
 */
package com.zallavex.spns.client.android

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

internal abstract class SPNSPlayServicesLocationTask(context: Context, preferences: SPNSLocationPreferences) :
    SPNSPlayServicesTask(context, preferences) {
    /**
     * A new PendingIntent object is built on each read. Because it uses request code 1 and the
     * same explicit intent, it refers to the same system PendingIntent each time, and
     * FLAG_UPDATE_CURRENT keeps that existing one.
     */
    val pendingIntent: PendingIntent
        get() {
            var flags = PendingIntent.FLAG_UPDATE_CURRENT
            flags = SPNSCommonUtility.getPendingIntentFlags(flags, true)
            return PendingIntent.getBroadcast(
                context, 1, Intent(
                    context,
                    SPNSGoogleLocationHandlerBroadcastReceiver::class.java
                ), flags
            )
        }
}
