/*
 * Queues delivery statistics events in preferences and sends them through
 * SPNSDeliveryStatisticsSynchronizationTask on SPNSExecutor. A new event is saved and flushed at
 * once, while activity starts and failed syncs reschedule with a delay of 5 to 14 seconds. One
 * shared Timer holds the next send, and scheduling again cancels it, so only the latest request
 * runs.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import com.zallavex.spns.client.android.SPNSLog.LOG_ENABLED
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

object SPNSDeliveryStatisticsManager {
    /**
     * Guarded by the object's monitor through the synchronized schedule and release methods.
     */
    private var deliveryTimer: Timer? = null

    private fun canDeliveryStatisticsBeSent(preferences: SPNSGlobalPreferences): Boolean {
        // A null and an empty device secret both block sending.
        if (preferences.deviceSecret.isNullOrEmpty()) {
            if (LOG_ENABLED) {
                Log.i("SPNS", "Device secret is not available, cannot send statistics.")
            }
            return false
        }

        if (!preferences.isDeliveryStatisticsSendingEnabled) {
            if (LOG_ENABLED) {
                Log.i("SPNS", "Delivery statistics sending is disabled.")
            }
            return false
        }

        return true
    }

    /**
     * Runs on the Timer's thread and passes the work to SPNSExecutor.
     */
    private fun createNewDeliveryTask(context: Context, preferences: SPNSGlobalPreferences): TimerTask {
        return object : TimerTask() {
            override fun run() {
                sendPendingDeliveryStatistics(context, preferences)
            }
        }
    }

    private fun getDeliveryStatisticsSynchronizationListener(context: Context,
                                                             preferences: SPNSGlobalPreferences): SPNSListener<Void> {
        return object : SPNSListener<Void> {
            override fun onSuccess(result: Void?) {
                if (LOG_ENABLED) {
                    Log.i("SPNS", "Successfully synchronized push delivery statistics.")
                }
            }

            override fun onFailure(cause: Throwable) {
                if (LOG_ENABLED) {
                    Log.w("SPNS", "Failed to synchronize push delivery statistics.", cause)
                }
                // A failed sync schedules another delayed attempt, and each further failure
                // repeats this.
                scheduleDelivery(context, preferences, true)
            }
        }
    }

    @Synchronized
    private fun releaseDeliveryTimer() {
        if (deliveryTimer != null) {
            deliveryTimer!!.cancel()
        }
        deliveryTimer = null
    }

    private fun savePendingDeliveryStatistics(preferences: SPNSGlobalPreferences,
                                              requestId: Long,
                                              event: SPNSDeliveryStatisticsEvent,
                                              sentTimeInSeconds: Long) {
        // The whole list is read, extended and stored back.
        val pendingDeliveryStatuses = preferences.pendingDeliveryStatuses
        pendingDeliveryStatuses.add(SPNSDeliveryStatisticsStatus(requestId, event, sentTimeInSeconds))
        preferences.pendingDeliveryStatuses = pendingDeliveryStatuses
    }

    internal fun sendPendingDeliveryStatistics(context: Context, preferences: SPNSGlobalPreferences) {
        SPNSExecutor.getInstance().executeTask(SPNSDeliveryStatisticsSynchronizationTask(context, preferences), getDeliveryStatisticsSynchronizationListener(context, preferences))
    }

    @Synchronized
    fun scheduleDelivery(context: Context,
                         preferences: SPNSGlobalPreferences,
                         useDelay: Boolean) {
        // Cancelling the old timer ends its thread and drops its task, so repeated calls collapse
        // into one send.
        if (deliveryTimer != null) {
            releaseDeliveryTimer()
        }

        val delay = if (useDelay) {
            // The delay is 5,000 ms plus 0 to 9 whole seconds. For example, nextInt returning 3
            // gives 8,000 ms, so delays range from 5,000 to 14,000 ms.
            DELIVERY_TIME_DELAY_BASE + TimeUnit.SECONDS.toMillis(Random().nextInt(10).toLong())
        } else {
            0L
        }

        if (LOG_ENABLED) {
            Log.d("SPNS", "Delivery statistics delayed by " + delay)
        }

        deliveryTimer = Timer()
        deliveryTimer!!.schedule(createNewDeliveryTask(context, preferences), delay)
    }

    fun sendDeliveryStatistics(context: Context,
                               preferences: SPNSGlobalPreferences,
                               requestId: Long,
                               deliveryStatisticsEvent: SPNSDeliveryStatisticsEvent) {
        // When sending is disabled or there is no device secret, the event is dropped rather than
        // kept for later.
        if (!canDeliveryStatisticsBeSent(preferences)) {
            if (LOG_ENABLED) {
                Log.d("SPNS", "Delivery statistics not enabled for the app.")
            }
            return
        }

        if (LOG_ENABLED) {
            Log.d("SPNS", "Sending delivery statistics events.")
        }

        // The event is saved before scheduling so the flush finds it. The sent time is kept in
        // whole seconds, e.g. 12,999 ms becomes 12 s.
        savePendingDeliveryStatistics(
            preferences,
            requestId,
            deliveryStatisticsEvent,
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        )
        // A zero delay flushes straight away and replaces any delayed schedule.
        scheduleDelivery(context, preferences, false)
    }
}

/**
 * Base for the randomized delay in scheduleDelivery: 5,000 ms.
 */
internal val DELIVERY_TIME_DELAY_BASE = TimeUnit.SECONDS.toMillis(5)
