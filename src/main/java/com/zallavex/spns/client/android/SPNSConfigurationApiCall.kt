/*
 * Fetches the authenticated remote configuration JSON from the configuration URL extended with the
 * secret and "configuration.json", and accepts 200 or 304 replies. Parsing streams the body with
 * JsonReader into encryption, in-app, delivery statistics and location items. The cached variant
 * is rebuilt from preferences and exists only once an encryption flag has been stored. The call
 * neither sets nor clears the dirty-data flag.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import android.util.JsonReader
import android.util.Log

import java.io.IOException
import java.io.StringReader

class SPNSConfigurationApiCall(context: Context, preferences: SPNSGlobalPreferences) :
    SPNSCachingApiCall<SPNSRemoteConfiguration>(context, preferences) {

    companion object {
        private const val KEY_CONFIGURATION_ITEM_FIELD_ENABLED = "enabled"
        private const val KEY_CONFIGURATION_ITEM_FIELD_PUBLICKEY = "publicKey"

        private const val KEY_CONFIGURATION_ITEM_ENCRYPTION = "encryption"
        private const val KEY_CONFIGURATION_ITEM_IN_APP = "inApp"
        private const val KEY_CONFIGURATION_ITEM_DELIVERY_STATISTICS = "deliveryStatistics"
        private const val KEY_CONFIGURATION_ITEM_LOCATION = "location"
    }

    override fun getBaseUri(): Uri = SPNSApiHelper.getInstance(preferences).configurationUrl
    override val name: String = "Configuration"

    /**
     * A stored encryption flag marks that a configuration was saved before; without it there is no
     * cache, even if other flags are set.
     */
    override val cachedResultItem: SPNSRemoteConfiguration? get() {
        val isEncryptionEnabled = preferences.isEncryptionEnabled
        if (isEncryptionEnabled != null ) {
            val result = SPNSRemoteConfiguration()
            result.location = SPNSConfigurationItem(preferences.isLocationSendingEnabled)
            result.deliveryStatistics =
                SPNSConfigurationItem(preferences.isDeliveryStatisticsSendingEnabled)
            result.inApp = SPNSConfigurationItem(preferences.isInAppEnabled)
            result.encryption =
                SPNSEncryptionConfigurationItem(
                    isEncryptionEnabled,
                    preferences.encryptionRemotePublicKey
                )
            return result
        } else {
            return null
        }
    }

    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        // 200 OK or 304 Not Modified
        return responseCode == 200 || responseCode == 304
    }

    @Throws(IOException::class)
    override fun getResultForSuccess(
        responseBody: String,
    ): SPNSRemoteConfiguration? {
        // An empty body, as a 304 reply may carry, produces no configuration.
        if (responseBody.isNotEmpty()) {
            val configuration = SPNSRemoteConfiguration()
            val jsonReader = JsonReader(StringReader(responseBody))
            jsonReader.beginObject()

            // Unknown top-level keys are skipped so the reader stays aligned on the next name.
            while (jsonReader.hasNext()) {
                when (jsonReader.nextName()) {
                    KEY_CONFIGURATION_ITEM_ENCRYPTION -> configuration.encryption =
                        parseEncryptionConfigurationItem(jsonReader)

                    KEY_CONFIGURATION_ITEM_IN_APP -> configuration.inApp =
                        parseConfigurationItem(jsonReader)

                    KEY_CONFIGURATION_ITEM_DELIVERY_STATISTICS -> configuration.deliveryStatistics =
                        parseConfigurationItem(jsonReader)

                    KEY_CONFIGURATION_ITEM_LOCATION -> configuration.location =
                        parseConfigurationItem(jsonReader)

                    else -> jsonReader.skipValue()
                }
            }

            jsonReader.endObject()
            return configuration
        } else {
            return null
        }
    }

    /**
     * The item argument lets encryption parsing reuse this routine with its subclass; an
     * IOException inside one item yields null for that field instead of failing the whole
     * response.
     */
    private fun parseConfigurationItem(
        jsonReader: JsonReader,
        item: SPNSConfigurationItem = SPNSConfigurationItem()
    ): SPNSConfigurationItem? {
        try {
            jsonReader.beginObject()

            // The runtime type picks the field parser, so only an encryption item reads publicKey.
            if (item is SPNSEncryptionConfigurationItem) {
                parseEncryptionItem(jsonReader, item)
            } else {
                parseRegularItem(jsonReader, item)
            }

            jsonReader.endObject()
        } catch (e: IOException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to parse SPNS configuration item.", e)
            }

            return null
        }

        return item
    }

    @Throws(IOException::class)
    private fun parseRegularItem(jsonReader: JsonReader, item: SPNSConfigurationItem) {
        while (jsonReader.hasNext()) {
            val fieldName = jsonReader.nextName()

            // Only "enabled" is read; any other field is skipped.
            if (KEY_CONFIGURATION_ITEM_FIELD_ENABLED == fieldName) {
                item.isEnabled = jsonReader.nextBoolean()
            } else {
                jsonReader.skipValue()
            }
        }
    }

    @Throws(IOException::class)
    private fun parseEncryptionItem(
        jsonReader: JsonReader,
        item: SPNSEncryptionConfigurationItem
    ) {
        while (jsonReader.hasNext()) {
            val fieldName = jsonReader.nextName()

            if (KEY_CONFIGURATION_ITEM_FIELD_ENABLED == fieldName) {
                item.isEnabled = jsonReader.nextBoolean()
            } else if (KEY_CONFIGURATION_ITEM_FIELD_PUBLICKEY == fieldName) {
                item.publicKey = jsonReader.nextString()
            } else {
                jsonReader.skipValue()
            }
        }
    }

    /**
     * The call returns either null or the same SPNSEncryptionConfigurationItem passed in, so the
     * cast holds.
     */
    private fun parseEncryptionConfigurationItem(jsonReader: JsonReader): SPNSEncryptionConfigurationItem? {
        return parseConfigurationItem(
            jsonReader,
            SPNSEncryptionConfigurationItem()
        ) as SPNSEncryptionConfigurationItem?
    }

    /**
     * With secret "abc" the path gains "abc/configuration.json"; a null or empty secret throws
     * SPNSException, and a configuration error while reading the secret is logged and rethrown
     * wrapped.
     */
    @Throws(SPNSException::class)
    override fun buildUri(builder: Uri.Builder) {
        try {
            val spnsSecret = preferences.spnsConfiguration.spnsSecret
            if (spnsSecret.isNullOrEmpty()) {
                throw SPNSException("Failed to create SPNS configuration url. Reason: Missing SPNS secret.")
            } else {
                builder.appendPath(spnsSecret)
                builder.appendPath("configuration.json")
            }
        } catch (e: SPNSConfigurationException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to create SPNS configuration url.", e)
            }

            throw SPNSException("Failed to create SPNS configuration url.", e)
        }
    }

    /**
     * Fetching configuration never marks or clears local data as dirty, unlike calls that upload
     * data.
     */
    override fun shouldSetDirtyDataFlag(): Boolean {
        return false
    }

    override fun shouldUseAuthentication(): Boolean {
        return true
    }

    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return false
    }
}
