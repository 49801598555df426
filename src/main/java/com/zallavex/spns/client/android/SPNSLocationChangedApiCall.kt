/*
 * Builds the location-update request for the server as path segments on a ping URL. The segments
 * are the inherited device secret, then latitude and longitude, then each non-empty geotag field
 * as an encoded name=value pair. Only HTTP 200 counts as success, and the call never sets or
 * clears the dirty data flag.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Custom API call for location changes. It neither sets nor clears
 * the dirty data flag.
 */
internal class SPNSLocationChangedApiCall(
    context: Context,
    preferences: SPNSLocationPreferences,
    private val spnsLocation: SPNSLocation
) : SPNSApiCall<Void>(context, preferences) {

    /**
     * Parsed once per call object, from the ping URL with the "location/" suffix.
     */
    private val baseUri: Uri =
        Uri.parse(SPNSApiHelper.getInstance(preferences).getPingUrl("location/"))

    override val name = "Location changed"

    override fun getBaseUri(): Uri = baseUri

    @Throws(SPNSException::class)
    override fun buildUri(builder: Uri.Builder) {
        // The secret must be the first path segment, so a null or empty secret throws before
        // anything is appended.
        if (deviceSecret.isNullOrEmpty()) {
            throw SPNSException("Device secret is not available in Location changed API call.")
        } else {
            builder.appendPath(deviceSecret)
        }
        // With a null location the URI carries only the secret. Geotags are appended only when a
        // location exists, so they never appear without coordinates.
        spnsLocation.location?.run {
            builder.appendPath(latitude.toString())
            builder.appendPath(longitude.toString())
            spnsLocation.geotags?.run {
                // Destructuring binds by the first six component positions of the geotags type,
                // not by name, so reordering that type's properties changes which value lands
                // under which key.
                val (countryCode, adm1, adm2, loc1, loc2, zip) = this
                appendToPathEncoded(builder, "cc", countryCode)
                appendToPathEncoded(builder, "adm1", adm1)
                appendToPathEncoded(builder, "adm2", adm2)
                appendToPathEncoded(builder, "loc1", loc1)
                appendToPathEncoded(builder, "loc2", loc2)
                appendToPathEncoded(builder, "zip", zip)
            }
        }
    }

    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        return responseCode == 200
    }

    override fun shouldSetDirtyDataFlag(): Boolean {
        return false
    }

    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return false
    }

    /**
     * Null or empty values add no segment. For example, value "New York" is encoded to "New+York",
     * giving the segment "loc1=New+York", which appendPath then encodes again as a path segment.
     */
    private fun appendToPathEncoded(builder: Uri.Builder, scope: String, value: String?) {
        if (!value.isNullOrEmpty()) {
            // If UTF-8 encoding fails, that field is skipped and logged, and the remaining fields
            // are still appended.
            try {
                val pair = String.format("%s=%s", scope, URLEncoder.encode(value, "UTF-8"))
                builder.appendPath(pair)
            } catch (e: UnsupportedEncodingException) {
                // In this point all devices should support UTF-8, in theory
                if (SPNSLog.LOG_ENABLED) {
                    Log.e("SPNS", "Unsupported encoding when tags appended to Uri.", e)
                }
            }
        }
    }
}
