/*
 * Uploads a batch of delivery statuses as a JSON array of their toJson objects in the POST body,
 * to the ping URL under delivery/ with the device secret appended as a path segment.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import java.net.HttpURLConnection
import org.json.JSONArray

internal class SPNSDeliveryStatisticsSynchronizationApiCall(context: Context, preferences: SPNSGlobalPreferences, private val deliveryStatuses: List<SPNSDeliveryStatisticsStatus>): SPNSApiCall<Void?>(context, preferences) {

    override fun shouldSetDirtyDataFlag(): Boolean {
        return false
    }

    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return false
    }

    /**
     * Throws SPNSException before any request is built when the device secret is null or empty.
     */
    override fun buildUri(builder: Uri.Builder) {
        // Add device secret to the end of uri path
        if(deviceSecret.isNullOrEmpty()) {
            throw SPNSException("Device secret is not available in $name API call.")
        } else {
            builder.appendPath(deviceSecret)
        }
    }

    override fun getBaseUri(): Uri {
        return Uri.parse(SPNSApiHelper.getInstance(preferences).getPingUrl("delivery/"))
    }

    override val name: String get() {
        return "Delivery statistics synchronization"
    }

    override fun getPostBody(): String {
        val array = JSONArray()
        deliveryStatuses.forEach { array.put(it.toJson()) }
        return array.toString()
    }

    /**
     * Only 200 is accepted, so a 201 or 204 reply does not count as success.
     */
    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        return responseCode == HttpURLConnection.HTTP_OK
    }

}
