package com.zallavex.spns.client.android

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Handles incoming Firebase messages and sends them to other parts of the SPNS library for processing.
 *
 *
 * In order for messaging to work this service has to be registered in the application's Manifest
 */
abstract class SPNSGoogleNotificationProcessingService : FirebaseMessagingService() {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Logging is gated, so message data and timing reach the log only when SPNS logging is
        // enabled.
        if (SPNSLog.LOG_ENABLED) {
            Log.d("SPNS", String.format("Received push message from %s: %s", remoteMessage
                    .from, remoteMessage.data))
        }
        if (SPNSLog.LOG_ENABLED) {
            Log.d("SPNS", String.format("Additional information of message:%n" +
                    "Original priority: %d%n" +
                    "Priority: %d%n" +
                    "Sent time: %d %n" +
                    "TimeToLive: %d", remoteMessage.originalPriority, remoteMessage.priority, remoteMessage.sentTime, remoteMessage.ttl))
        }

        // The application context is used so nothing holds on to the service instance.
        val context = applicationContext
        val preferences = SPNSPreferences.getInstance(context)

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            // A message with a notification payload is left to the base service and returns early.
            // Its data payload is then never passed to SPNSNotificationHandler.
            super.onMessageReceived(remoteMessage)
            preferences.setLastReceiveDate()
            return
        }

        // Forward the data payload to the notification handler
        val payload = remoteMessage.data
        // Priorities, sent time and time to live are passed along so the handler can act on
        // delivery metadata.
        SPNSNotificationHandler.handleIncomingNotification(
                applicationContext, payload,
                remoteMessage.originalPriority,
                remoteMessage.priority,
                remoteMessage.sentTime,
                remoteMessage.ttl)
    }

    /**
     * Called when a new token is available.
     */
    override fun onNewToken(token: String) {
        if (SPNSLog.LOG_ENABLED) {
            Log.i("SPNS", "New Cloud token available: $token")
        }
        // Reregister the device to send new token
        val context = applicationContext
        // The token itself is not passed on. The synchronization task runs on the SPNS executor
        // with only context and preferences.
        val executor = SPNSExecutor.getInstance()
        val preferences = SPNSPreferences.getInstance(context)
        executor.executeTask(SPNSSynchronizationOrPingTask(
                context, preferences))
    }
}
