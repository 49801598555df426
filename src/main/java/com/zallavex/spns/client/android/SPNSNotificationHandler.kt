/*
 * Takes a raw push payload, parses it into an SPNSMessage, reports receipt when the message
 * carries a request id, and then hands the message to SPNSNotificationProcessingWorker through
 * WorkManager unless quiet time is active. The message is flattened into a WorkManager Data
 * object. The worker reads back its fixed SPNS keys and URL-encoded strings, so both sides must
 * agree on key names and value types.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object SPNSNotificationHandler {
    /**
     * Every string field is URL-encoded and a missing one becomes an empty string, so these four
     * keys are always present. Extra-data pairs are written after the fixed keys, so an extra key
     * with the same name as a fixed key replaces the fixed value.
     */
    private fun createInputDataFromSPNSMessage(message: SPNSMessage): Data {
        val builder = Data.Builder()
        builder.putString(
            "SPNS-Message-Title",
            getEncodedValue(message.title)
        )
        builder.putString(
            "SPNS-Message-Subtitle",
            getEncodedValue(message.subtitle)
        )
        builder.putString(
            "SPNS-Message-Text",
            getEncodedValue(message.text)
        )
        builder.putString(
            "SPNS-Image-URL",
            getEncodedValue(message.imageUrl)
        )
        builder.putInt("SPNS-Original-Priority", message.originalPriority)
        builder.putInt("SPNS-Priority", message.priority)
        builder.putLong("SPNS-Sent-Time", message.sentTime)
        builder.putInt("SPNS-Time-To-Live", message.ttl)
        builder.putBoolean("SPNS-Is-Encrypted", message.isEncrypted)
        message.requestId?.let {
            // The request id is stored as the decimal text of its Long value, so the worker sees
            // it among the String entries.
            builder.putString("SPNS-Request-Id", it.toLong().toString())
        }

        if (!message.extraData.isEmpty()) {
            for ((key, value) in message.extraData) {
                builder.putString(key, getEncodedValue(value))
            }
        }

        return builder.build()
    }

    /**
     * Encodes as HTML form data in UTF-8; for example "Hi there & co" becomes "Hi+there+%26+co".
     * Null and empty input both give an empty string.
     */
    private fun getEncodedValue(value: String?): String {
        var encodedValue = ""

        if (!value.isNullOrEmpty()) {
            encodedValue = try {
                URLEncoder.encode(value, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                // fall back on an empty value if UTF-8 encoding fails
                ""
            }
        }

        return encodedValue
    }

    @JvmStatic
    fun handleIncomingNotification(
        context: Context,
        data: Map<String, String>,
        originalPriority: Int,
        priority: Int,
        sentTime: Long,
        ttl: Int
    ) {
        val message: SPNSMessage
        try {
            // A copy of the payload is passed as a HashMap of nullable strings. If parsing fails,
            // the message is dropped after logging.
            message =
                SPNSMessageParser.parseMessage(context, HashMap<String, String?>(data), originalPriority, priority, sentTime, ttl)
        } catch (e: SPNSException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to initialize message parser", e)
            }
            return
        }

        val preferences = SPNSPreferences.getInstance(context)
        // Receipt is reported before the quiet-time check, so silenced messages are still counted
        // as received.
        if (message.requestId != null) {
            sendDeliveryStatistics(context, preferences, message)
        }

        val quietTime = preferences.getQuietTime()

        if (quietTime != null && quietTime.isQuietNow) {
            if (SPNSLog.LOG_ENABLED) {
                Log.d("SPNS", "Quiet time is active: silencing push message.")
            }
            return
        }

        val inputData = createInputDataFromSPNSMessage(message)

        val work = OneTimeWorkRequest.Builder(SPNSNotificationProcessingWorker::class.java)
            .setInputData(inputData)
            .build()

        // The enqueued work runs later on a background thread, so the notification is built and
        // shown after this call has returned.
        WorkManager.getInstance(context).enqueue(work)
    }

    private fun sendDeliveryStatistics(
        context: Context,
        preferences: SPNSPreferences,
        message: SPNSMessage
    ) {
        val requestId = message.requestId ?: return
        SPNSDeliveryStatisticsManager.sendDeliveryStatistics(
            context,
            preferences,
            requestId.toLong(),
            SPNSDeliveryStatisticsEvent.RECEIVED
        )
    }
}
