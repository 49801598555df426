/*
 * Runs when a notification is opened. It reports an OPENED delivery event for the stored request
 * id, fires the stored PendingIntent to open the app, and then closes itself.
 */
package com.zallavex.spns.client.android

import android.app.Activity
import android.app.PendingIntent
import android.util.Log

/**
 * Reports the opening of a notification to the delivery statistics and forwards its pending intent.
 */
class SPNSProxyActivity : Activity() {

    override fun onStart() {
        super.onStart()

        val i = intent
        if (i != null) {

            val extras = i.extras

            if (extras != null) {

                // Statistics are sent only when the request id extra is present; the PendingIntent
                // step below runs either way.
                if (extras.containsKey("com.zallavex.spns.client.android.requestId")) {

                    // Send delivery statistics.
                    val requestId = extras.getLong("com.zallavex.spns.client.android.requestId")

                    SPNSDeliveryStatisticsManager.sendDeliveryStatistics(
                        applicationContext,
                        SPNSPreferences.getInstance(applicationContext),
                        requestId,
                        SPNSDeliveryStatisticsEvent.OPENED
                    )

                }

                // Without this extra only a warning is logged, so the notification opens nothing.
                if (extras.containsKey("com.zallavex.spns.client.android.pendingIntent")) {

                    // Loads the saved PendingIntent reference and sends it.
                    val pendingIntent = extras.getParcelable<PendingIntent>("com.zallavex.spns.client.android.pendingIntent")

                    if (pendingIntent != null) {
                        try {
                            // A cancelled intent is only logged, and the activity still finishes.
                            pendingIntent.send()
                        } catch (e: PendingIntent.CanceledException) {
                            Log.e("SPNS", "Failed to send pending intent, the PendingIntent is no longer allowing more intents to be sent through it.", e)
                        }

                    }

                } else {

                    Log.w("SPNS", "No PendingIntent is available, notification won't open the application.")

                }

                // Finishes only when the intent carried extras; otherwise the activity stays open.
                finish()

            }

        }
    }

}
