/*
 * Handles notification action intents in the background. When both the request id and statistics
 * type extras are present, it records a delivery statistics event through
 * SPNSDeliveryStatisticsManager. Whenever extras exist, it then fires any PendingIntent carried
 * under the pending-intent key. Intents without extras are only logged.
 */
package com.zallavex.spns.client.android

import android.app.IntentService
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.zallavex.spns.client.android.SPNSConstants.LAUNCH_INTENT_FIELD_PENDING_INTENT
import com.zallavex.spns.client.android.SPNSConstants.LAUNCH_INTENT_FIELD_REQUEST_ID
import com.zallavex.spns.client.android.SPNSConstants.LAUNCH_INTENT_FIELD_STATISTICS_TYPE
import com.zallavex.spns.client.android.SPNSLog.LOG_ENABLED

/**
 * IntentService handling notification actions.
 */
abstract class SPNSDeliveryStatisticsIntentService : IntentService(SERVICE_NAME) {

    private fun executePendingIntentIfAvailable(bundle: Bundle) {
        if (!bundle.containsKey(LAUNCH_INTENT_FIELD_PENDING_INTENT)) {
            return
        }
        // A null value under the key ends the method; a send on a cancelled PendingIntent is
        // logged, not rethrown.
        val pendingIntent: PendingIntent = bundle.getParcelable(LAUNCH_INTENT_FIELD_PENDING_INTENT) ?: return

        try {
            pendingIntent.send()
        } catch (e: PendingIntent.CanceledException) {
            Log.e("SPNS", "Failed to send pending intent, the PendingIntent is no longer allowing more intents to be sent through it.", e)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null && intent.extras != null) {
            val extras = intent.extras

            // Both extras are required. If either is missing, no statistic is recorded, but the
            // pending intent still runs.
            if (extras!!.containsKey(LAUNCH_INTENT_FIELD_REQUEST_ID) && extras.containsKey(LAUNCH_INTENT_FIELD_STATISTICS_TYPE)
            ) {
                val requestId = extras.getLong(LAUNCH_INTENT_FIELD_REQUEST_ID)
                val statisticsType = extras.getInt(LAUNCH_INTENT_FIELD_STATISTICS_TYPE)
                // The type extra is an enum ordinal, e.g. 0 selects the first declared event; a
                // value outside the range throws ArrayIndexOutOfBoundsException.
                val event = SPNSDeliveryStatisticsEvent.values()[statisticsType]

                SPNSDeliveryStatisticsManager.sendDeliveryStatistics(
                    applicationContext,
                    SPNSPreferences.getInstance(applicationContext),
                    requestId,
                    event
                )
                // The statistic is queued before the pending intent is fired.
                executePendingIntentIfAvailable(extras)
            } else {
                if (LOG_ENABLED) {
                    Log.e("SPNS", SERVICE_NAME + " started, but statistics related fields are missing from data.")
                }

                executePendingIntentIfAvailable(extras)
            }
        } else {
            if (LOG_ENABLED) {
                Log.e("SPNS", SERVICE_NAME + " started, but intent or data is not available.")
            }
        }
    }

    companion object {
        private const val SERVICE_NAME = "SPNS - Notification Action Service"
    }
}
