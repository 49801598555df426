/*
 * Builds and handles the device registration request that the synchronization base call sends as a
 * PUT. The JSON body is made from the stored registration token, the push and in-app flags, the
 * tags and, when encryption is enabled, the public key and auth secret. A 200 or a 201 counts as
 * success, and then the app version and last full sync date are recorded. The response headers are
 * read for a device secret, which is stored together with an installation identifier from the
 * messaging client.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.text.TextUtils
import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SPNSRegistrationApiCall(context: Context, preferences: SPNSPreferences) : SPNSSynchronizationApiCall<Void>(context, preferences) {

    override val name: String get() {
        return "Registration"
    }

    override fun getPostBody(): String{
       val data = JSONObject()

        val preferences = preferences as SPNSPreferences

        val registrationId = preferences.registrationId

        data.put(JSON_KEY_REGISTRATION_ID, registrationId)
        // Push is reported as enabled only if a token exists, so a stored push flag of true with a
        // null or empty token sends push_enabled false.
        val pushEnabled = preferences.isPushEnabled && !TextUtils.isEmpty(registrationId)
        data.put(JSON_KEY_PUSH_ENABLED, pushEnabled)
        data.put(JSON_KEY_IN_APP_ENABLED, preferences.isInAppEnabled)
        val tagList = preferences.getTags()
        // The tags key is left out of the body entirely when no tags are stored.
        if (tagList.isNotEmpty()) {
            val tagsJSONArray = JSONArray(tagList)
            data.put(JSON_KEY_TAGS, tagsJSONArray)
        }

        if (SPNSEngineUtility.isEncryptionEnabled(context)) {
            val publicKey = SPNSEncryptionHelper.getPublicKeyStr(context)
            val authSecret = SPNSEncryptionHelper.getAuthSecretStr(context)

            // Both keys are written together or not at all, so the server never receives half of
            // the encryption material.
            if (publicKey != null && authSecret != null) {
                data.put(JSON_KEY_PUBLIC_KEY, publicKey)
                data.put(JSON_KEY_AUTH_SECRET, authSecret)
            }
        }
        return data.toString()
    }

    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        // The base class accepts only 200, and this adds 201 for a registration that created a
        // record.
        return super.isResponseCodeAcceptable(responseCode) || responseCode == HttpURLConnection.HTTP_CREATED
    }

    @Throws(IOException::class, JSONException::class)
    override fun getResultForSuccess(responseBody: String): Void? {
        // The base result is computed first, and only then are the version and sync date stored as
        // local bookkeeping.
        val result: Void? = super.getResultForSuccess(responseBody)

        val preferences = preferences as SPNSPreferences
        preferences.appVersion = SPNSCommonUtility.getAppVersionCode(context)
        preferences.setLastFullSyncDate()

        return result
    }

    override fun shouldUseAuthentication(): Boolean {
        // True while no device secret is stored, which is the state before the first successful
        // registration.
        return preferences.deviceSecret.isNullOrEmpty()
    }

    protected override fun parseHeaders(url: String?, headerFields: Map<String, List<String>>?) {
        // This is read before the secret is stored below, so it reflects whether this response is
        // the first registration. Errors are logged only in that case.
        val shouldUseAuthentication = shouldUseAuthentication()

        if (headerFields != null && !headerFields.isEmpty()) {
            val headerValue = headerFields.getHeader(KEY_HEADER_DEVICE_SECRET)

            if (headerValue != null && !headerValue.isEmpty()) {
                // now we have the device secret, so we can store it
                val preferences = preferences as SPNSPreferences
                preferences.deviceSecret = headerValue

                var identifier: String? = null
                try{
                    // A missing configuration must not stop the device secret, which is already
                    // stored, from being kept, so the exception is caught here and only logged.
                    val client = SPNSCloudMessagingClient.provideClient(context, preferences)
                    identifier = client.uniqueInstallationIdentifierProvider.getIdentifier(context)
                } catch (exception : SPNSConfigurationException){
                    if(SPNSLog.LOG_ENABLED && shouldUseAuthentication){
                        Log.e("SPNS", "Unique installation identifier is not available.", exception)
                    }
                }

                // The advertising id is only overwritten by a non-empty identifier, so an earlier
                // value survives a failed lookup.
                if (identifier != null && !identifier.isEmpty()) {
                    preferences.advertisingId = identifier
                }
            } else {
                if(SPNSLog.LOG_ENABLED && shouldUseAuthentication){
                    Log.e("SPNS", "X-SPNS-Device-Secret header field has no value at first registration. Device secret cannot be saved.")
                }
            }
        } else {
            if(SPNSLog.LOG_ENABLED && shouldUseAuthentication){
                Log.e("SPNS", "There are no header fields at first registration. Device secret cannot be saved.")
            }
        }
    }
}
