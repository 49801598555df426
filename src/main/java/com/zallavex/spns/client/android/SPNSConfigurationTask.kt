/*
 * Fetches the remote configuration with SPNSConfigurationApiCall and copies its feature switches
 * into the given preferences, as a background task whose result is always null. Each section is
 * applied on its own, and a missing section mostly leaves the stored flag untouched.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import com.zallavex.spns.client.android.SPNSConstants.ERROR_MESSAGE_DISABLED_FEATURE_IN_APP
import com.zallavex.spns.client.android.SPNSLog.LOG_ENABLED

internal class SPNSConfigurationTask(context: Context,
                                     preferences: SPNSGlobalPreferences)
    : SPNSBackgroundTask<Void?>(context, preferences) {

    override val name: String = "Configuration"

    @Throws(SPNSCommunicationException::class)
    override fun call(): Void? {
        // An exception thrown by the API call leaves out the update, so no preference changes.
        val spnsRemoteConfiguration = SPNSConfigurationApiCall(context, preferences).call()

        updateConfiguration(spnsRemoteConfiguration, preferences)

        return null
    }

    private fun updateConfiguration(spnsRemoteConfiguration: SPNSRemoteConfiguration?, preferences: SPNSGlobalPreferences) {
        // A null configuration keeps every previously stored setting.
        if (spnsRemoteConfiguration == null) {
            return
        }

        val location = spnsRemoteConfiguration.location
        if (location != null) {
            preferences.isLocationSendingEnabled = location.isEnabled
        }

        val deliveryStatistics = spnsRemoteConfiguration.deliveryStatistics
        if (deliveryStatistics != null) {
            preferences.isDeliveryStatisticsSendingEnabled = deliveryStatistics.isEnabled
        }

        // This step can only turn in-app off: a missing or disabled section writes false, while an
        // enabled one leaves the stored value as it was.
        val inApp = spnsRemoteConfiguration.inApp
        if (inApp == null || !inApp.isEnabled) {
            if (LOG_ENABLED) {
                Log.w("SPNS", ERROR_MESSAGE_DISABLED_FEATURE_IN_APP)
            }
            preferences.isInAppEnabled = false
        }

        val encryption = spnsRemoteConfiguration.encryption
        if (encryption != null) {
            preferences.isEncryptionEnabled = encryption.isEnabled
            preferences.encryptionRemotePublicKey = encryption.publicKey
        } else {
            preferences.isEncryptionEnabled = false
        }
    }
}
