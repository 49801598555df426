/*
 * Asks the ping server, at location/<deviceSecret>/clear, to clear the device's stored location,
 * and treats only HTTP 200 as success. It neither sets nor clears the dirty data flag, so the flag
 * stays as it was.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri

import java.net.HttpURLConnection

internal class SPNSClearLocationApiCall(context: Context, preferences: SPNSLocationPreferences) : SPNSApiCall<Void?>(context, preferences) {
    override val name: String = "Clear location"
    override fun getBaseUri(): Uri = Uri.parse(SPNSApiHelper.getInstance(preferences).getPingUrl("location/"))

    @Throws(SPNSException::class)
    override fun buildUri(builder: Uri.Builder) {
        // Fails before any request is sent when no device secret is known, since the secret is a
        // path segment.
        if (deviceSecret.isNullOrEmpty()) {
            throw SPNSException("Device secret is not available in clear location API call.")
        }
        builder.appendPath(deviceSecret)
        builder.appendPath("clear")
    }

    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        return responseCode == HttpURLConnection.HTTP_OK
    }

    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return false
    }

    public override fun shouldSetDirtyDataFlag(): Boolean {
        return false
    }
}
