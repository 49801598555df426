/*
 * Fetches the device's tags with a GET request and parses the JSON body into an unmodifiable set.
 * Only HTTP 200 counts as success, and a device secret must exist before the URI is built. The
 * call neither sets nor clears the dirty-data flag, so reading tags leaves pending local changes
 * marked as they were.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection
import java.util.Collections

class SPNSTagsRetrieverApiCall(context: Context, preferences: SPNSPreferences) :
    SPNSSynchronizationApiCall<Set<String>>(context, preferences) {

    override fun getRequestMethod() = "GET"
    override val name = "Retrieve tags"

    @Throws(JSONException::class)
    public override fun getResultForSuccess(responseBody: String): Set<String> {
        val jsonResponse = JSONObject(responseBody)

        // A missing tags key and an empty array both give an empty set; repeated tags in the array
        // collapse into one entry.
        val tags = if (jsonResponse.has(JSON_KEY_TAGS)) {
            val jsonTags = jsonResponse.getJSONArray(JSON_KEY_TAGS)
            val tagsCount = jsonTags.length()

            if (tagsCount > 0) {
                // Fill the tags:
                HashSet<String>(tagsCount).apply {
                    for (i in 0 until tagsCount) {
                        add(jsonTags.getString(i))
                    }
                }
            } else {
                emptySet<String>()
            }
        } else {
            emptySet<String>()
        }

        return Collections.unmodifiableSet(tags)
    }

    @Throws(SPNSException::class)
    override fun buildUri(builder: Uri.Builder) {
        // Device secret
        val deviceSecret = deviceSecret
        // Throws before super.buildUri, so no request URI is built without a device secret.
        if (deviceSecret.isNullOrEmpty()) {
            throw SPNSException("Device secret is not available in Retrieve tags API call.")
        }

        super.buildUri(builder)
    }

    /**
     * Any other status, including other 2xx codes such as 204, is treated as a failure.
     */
    public override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        return responseCode == HttpURLConnection.HTTP_OK
    }

    override fun shouldSetDirtyDataFlag(): Boolean {
        return false
    }

    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return false
    }

    companion object {
        private val JSON_KEY_TAGS = "tags"
    }
}
