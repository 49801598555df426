/*
 * Base class for the sync API calls, which all use PUT and accept only HTTP 200 unless a subclass
 * widens that. It asks the base class both to set and to clear the dirty-data flag on success. The
 * request path is "sync" followed by the stored device secret or, before one exists, the messaging
 * client's push service type. The shared header name and JSON body keys live in its companion.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import android.util.Log
import java.net.HttpURLConnection

abstract class SPNSSynchronizationApiCall<ResultType>(context: Context, preferences: SPNSPreferences) : SPNSApiCall<ResultType>(context, preferences) {

    private val requestMethod = "PUT"

    override fun getRequestMethod(): String {
        return requestMethod
    }

    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        return responseCode == HttpURLConnection.HTTP_OK
    }

    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return true
    }

    override fun shouldSetDirtyDataFlag(): Boolean {
        return true
    }

    @Throws(SPNSException::class)
    override fun buildUri(builder: Uri.Builder) {
        builder.appendEncodedPath("sync")
        val deviceSecret = deviceSecret

        if (deviceSecret != null && !deviceSecret.isEmpty()) {
            // appendPath percent-encodes the secret, so a value such as "abc" gives a path ending
            // in sync/abc.
            builder.appendPath(deviceSecret)
        } else {
            val client = SPNSCloudMessagingClient.provideClient(context, preferences as SPNSPreferences)
            val pushServiceType = client.pushServiceType

            if (SPNSLog.LOG_ENABLED) {
                Log.d("SPNS", "Push service type in use: $pushServiceType")
            }

            // Without a secret the device is addressed by push service type, which is appended
            // without encoding.
            builder.appendEncodedPath(pushServiceType)
        }
    }

    companion object {
        /**
         * Response header from which the registration call reads and stores the device secret.
         */
        const val KEY_HEADER_DEVICE_SECRET = "X-SPNS-Device-Secret"

        const val JSON_KEY_REGISTRATION_ID = "token"
        const val JSON_KEY_PUSH_ENABLED = "push_enabled"
        const val JSON_KEY_IN_APP_ENABLED = "in_app_enabled"
        const val JSON_KEY_TAGS = "tags"
        const val JSON_KEY_PUBLIC_KEY = "public_key"
        const val JSON_KEY_AUTH_SECRET = "auth_secret"
    }

}
