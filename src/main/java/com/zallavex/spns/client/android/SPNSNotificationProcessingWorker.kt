/*
 * Runs in WorkManager to turn the Data enqueued by SPNSNotificationHandler back into an
 * SPNSMessage and display it. doWork rebuilds the message and fails the work when that yields
 * nothing. showNotification then either cancels earlier notifications for a revoke message, or
 * builds a notification with the builder class stored in preferences and posts it. On Android 8.0
 * and later it first creates the notification's channel group and channel. The work reports
 * success even when no notification is shown.
 */
package com.zallavex.spns.client.android

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters

class SPNSNotificationProcessingWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    companion object {
        private const val INIT_FAILED_ERROR = "Failed to initialize push notification builder."
        /**
         * Instantiates the configured builder class through its no-argument constructor. If that
         * fails with InstantiationException, IllegalAccessException or any RuntimeException, a
         * BasicPushNotificationBuilder is used so that a notification can still be built.
         */
        private fun getNotificationBuilder(preferences: SPNSPreferences): PushNotificationBuilder {
            return try {
                val builderClass = preferences.getPushNotificationBuilder()
                builderClass.newInstance()
            } catch (e: InstantiationException) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.e("SPNS", INIT_FAILED_ERROR, e)
                }

                BasicPushNotificationBuilder()
            } catch (e: IllegalAccessException) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.e("SPNS", INIT_FAILED_ERROR, e)
                }

                BasicPushNotificationBuilder()
            } catch (e: RuntimeException) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.e("SPNS", INIT_FAILED_ERROR, e)
                }

                BasicPushNotificationBuilder()
            }
        }

        private fun showNotification(
            context: Context,
            preferences: SPNSPreferences,
            message: SPNSMessage
        ) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (notificationManager == null) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.e(
                        "SPNS",
                        "Error building notification: NotificationManager not available."
                    )
                }

                return
            }

            // If revoke message is received, remove that request's notification and return.
            if (!message.extraData.isEmpty() && message.extraData["SPNS-Revoke"] != null) {
                val revokeValue =
                    message.extraData["SPNS-Revoke"] as String
                // The value is either "all", which clears every notification of this app, or a
                // request id used as the notification id. For example "42" cancels notification
                // 42. An id beyond Int range keeps only its low 32 bits, so "4294967338" also
                // cancels 42.
                if ("all" == revokeValue) {
                    notificationManager.cancelAll()
                } else {
                    try {
                        notificationManager.cancel(revokeValue.toLong().toInt())
                    } catch (e: NumberFormatException) {
                        // This error is logged whether or not SPNSLog.LOG_ENABLED is set.
                        Log.e(
                            "SPNS",
                            "Provided request id is not a number: unable to revoke previous notification."
                        )
                    }
                }
                // A revoke message never produces a notification of its own.
                return
            }

            val builder: PushNotificationBuilder = getNotificationBuilder(preferences)
            val notification: Notification?
            val notificationId: Int

            try {
                notification = builder.buildNotification(context, message)
                // The id comes from the builder, so posting with an id already in use replaces
                // that notification rather than adding a new one.
                notificationId = builder.getNextId(message)
            } catch (e: Exception) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.w("SPNS", "Error building notification", e)
                }

                return
            }

            // A null notification ends processing here, and the last receive date is then left
            // untouched.
            if (notification == null) {
                return
            }

            preferences.setLastReceiveDate()

            // Channel group and channel are created before notify because, on Android 8.0 and
            // later, a notification is posted into a channel. A failure here is only logged, and
            // notify still runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (builder.buildNotificationChannelGroup(context, message, notificationManager) == null) {
                    if (SPNSLog.LOG_ENABLED) {
                        Log.w(
                            "SPNS",
                            "Notification channel group is not available at notification creation."
                        )
                    }
                }

                if (builder.buildNotificationChannel(context, message, notificationManager) == null) {
                    if (SPNSLog.LOG_ENABLED) {
                        Log.e("SPNS", "Failed to create notification channel.")
                    }
                }
            }
            notificationManager.notify(notificationId, notification)
        }

    }

    /**
     * Returns null for empty input. Every String value is passed on as extraData, including the
     * URL-encoded title, subtitle, text and image URL, the request id and the extra data. The five
     * primitive fields are read with direct casts, so they must be present with the exact types
     * SPNSNotificationHandler wrote.
     */
    private fun getMessageFromInputData(): SPNSMessage? {
        val inputDataMap = inputData.keyValueMap
        if (inputDataMap.isEmpty()) {
            return null
        }

        val extraData = mutableMapOf<String, String?>()

        for ((key, value) in inputDataMap) {
            if (value is String) {
                extraData[key] = value
            }
        }

        val originalPriority = inputDataMap["SPNS-Original-Priority"] as Int
        val priority = inputDataMap["SPNS-Priority"] as Int
        val sentTime = inputDataMap["SPNS-Sent-Time"] as Long
        val ttl = inputDataMap["SPNS-Time-To-Live"] as Int
        val isEncrypted = inputDataMap["SPNS-Is-Encrypted"] as Boolean

        return SPNSMessageParser.parseMessage(
            applicationContext,
            extraData,
            originalPriority,
            priority,
            sentTime,
            ttl,
            isEncrypted
        )
    }

    /**
     * A null message is turned into an SPNSException, so both parse failures and empty input end
     * in the same logged Result.failure().
     */
    override fun doWork(): Result {
        val message: SPNSMessage = try {
            getMessageFromInputData() ?: throw SPNSException("Failed to get message from input data, message is null")
        } catch (e: SPNSException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "SPNS message is not available. Cannot create notification.")
            }

            return Result.failure()
        }

        val preferences = SPNSPreferences.getInstance(applicationContext)

        showNotification(applicationContext, preferences, message)

        return Result.success()
    }
}
