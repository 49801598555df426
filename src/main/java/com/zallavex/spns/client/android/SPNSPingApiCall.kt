/*
 * Defines the Ping request. It targets the configured ping URL with the device secret appended as
 * the final path segment, and treats only HTTP 200 as success. It neither sets the dirty-data flag
 * before the call nor clears it after success.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import java.net.HttpURLConnection

class SPNSPingApiCall(context: Context, preferences: SPNSPreferences) :
    SPNSApiCall<Void?>(context, preferences) {
    override val name: String
        get() = "Ping"

    override fun shouldSetDirtyDataFlag(): Boolean {
        return false
    }

    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return false
    }

    @Throws(SPNSException::class)
    override fun buildUri(builder: Uri.Builder) {
        // Without a device secret the call fails with SPNSException rather than pinging the bare
        // URL.
        if (deviceSecret.isNullOrEmpty()) {
            throw SPNSException("Device secret is not available in Ping API call.")
        }
        builder.appendPath(deviceSecret)
    }

    /**
     * Any other code, including 201 or 204, counts as a failed ping.
     */
    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        return responseCode == HttpURLConnection.HTTP_OK
    }

    override fun getBaseUri(): Uri {
        val urlString: String =
            SPNSApiHelper.getInstance(preferences).getPingUrl(SPNSConstants.PING_URL)
        return Uri.parse(urlString)
    }
}
