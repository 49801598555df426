/*
 * Abstract base for platform push clients: the companion builds a concrete subclass by fully
 * qualified class name through reflection and falls back to the other platform's class when the
 * first load throws SPNSException. Each instance runs checkServices during construction, so a
 * failing service check aborts creation and can trigger that fallback. register() asks the
 * subclass for a token, rejects known invalid values, stores a non-empty token in preferences and
 * otherwise returns the previously stored one.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log

import java.util.LinkedHashMap
import kotlin.reflect.KClass

/**
 * Class integrates Google Cloud Messaging / Huawei Push Services into SPNS.
 */
abstract class SPNSCloudMessagingClient @Throws(SPNSCloudMessagingException::class) constructor(
    val context: Context,
    val preferences: SPNSPreferences,
    val uniqueInstallationIdentifierProvider: SPNSUniqueInstallationIdentifierProvider
) {
    companion object {
        /**
         * Companion-level synchronization makes concurrent provideClient calls build clients one
         * at a time.
         */
        @JvmStatic
        @Synchronized
        @Throws(SPNSConfigurationException::class)
        fun provideClient(
            context: Context,
            preferences: SPNSPreferences
        ): SPNSCloudMessagingClient {
            // With no stored service type, the Google client class is tried first.
            val serviceType =
                preferences.serviceType ?: "com.zallavex.spns.client.android.SPNSGoogleCloudMessagingClient"

            try {
                return getCloudMessagingClient(context, serviceType, preferences)
            } catch (e: SPNSException) {
                var serviceNotFoundLogMessage = "Play services module is not available."
                var clientChangeLogMessage: String
                val secondTryClientType: String

                // The second attempt always targets the other platform: a configured Huawei client
                // falls back to Google, and anything else, including an unknown class name, falls
                // back to Huawei.
                if ("com.zallavex.spns.client.android.SPNSHuaweiCloudMessagingClient" == serviceType) {
                    secondTryClientType = "com.zallavex.spns.client.android.SPNSGoogleCloudMessagingClient"
                    clientChangeLogMessage = "Huawei services module is not available."
                } else {
                    secondTryClientType = "com.zallavex.spns.client.android.SPNSHuaweiCloudMessagingClient"
                    clientChangeLogMessage =
                        "Play services module is not available, checking Huawei services."
                    serviceNotFoundLogMessage = "Huawei services module is not available."
                }

                if (SPNSLog.LOG_ENABLED) {
                    Log.w("SPNS", clientChangeLogMessage)
                }

                // Only SPNSException from the second load is swallowed here, so that either
                // platform failing ends in the single configuration error below.
                try {
                    return getCloudMessagingClient(context, secondTryClientType, preferences)
                } catch (innerException: SPNSException) {
                    if (SPNSLog.LOG_ENABLED) {
                        Log.w("SPNS", serviceNotFoundLogMessage)
                    }
                }

                // The two underlying exceptions are only logged, not attached as causes.
                throw SPNSConfigurationException("Cloud mobile services are missing from project. Make sure you included either Google or Huawei modules")
            }
        }

        @Throws(SPNSConfigurationException::class)
        private fun getCloudMessagingClient(
            context: Context,
            fullyQualifiedClassName: String,
            preferences: SPNSPreferences
        ): SPNSCloudMessagingClient {
            // use reflection to load the platform specific cloud messaging client.
            val constructorArgMap = LinkedHashMap<KClass<*>, Any>()
            constructorArgMap[Context::class] = context
            constructorArgMap[SPNSPreferences::class] = preferences
            return SPNSReflectionUtility().loadByReflection(
                fullyQualifiedClassName,
                SPNSCloudMessagingClient::class, constructorArgMap
            ) as SPNSCloudMessagingClient
        }

        /**
         * Logs at error level only when logging is enabled and returns the exception rather than
         * throwing it, so callers write "throw createAndLogException(...)".
         */
        @JvmStatic
        fun createAndLogException(
            message: String,
            cause: Throwable
        ): SPNSCloudMessagingException {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", message, cause)
            }

            return SPNSCloudMessagingException(message, cause)
        }
    }

    init {
        // Runs before any subclass property initializers, so checkServices cannot rely on subclass
        // state.
        this.checkServices()
    }

    /**
     * Supplied by each platform subclass; register() wraps its SPNSException into a logged
     * SPNSCloudMessagingException.
     */
    @get:Throws(SPNSException::class)
    abstract val registrationId: String

    /**
     * Create a new registration using SPNS implementation of Cloud Messaging.
     *
     * @return the new registration id
     * @throws SPNSCloudMessagingException on error
     */
    @Synchronized
    fun register(): String {
        val newRegistrationId: String
        try {
            newRegistrationId = this.registrationId
        } catch (e: SPNSException) {
            throw createAndLogException("Failed to get Instance ID token for Cloud Messaging.", e)
        }

        // A token on the invalid list returns "" at once, leaving any stored registration id
        // untouched.
        if (SPNSConstants.INVALID_REGISTRATION_IDS.contains(newRegistrationId)) {
            if (SPNSLog.LOG_ENABLED) {
                Log.d("SPNS", "New registration id (" + newRegistrationId + ") is not valid.")
            }

            return ""
        }

        // An empty token is never written, so the stored id from an earlier registration survives.
        try {
            if (newRegistrationId.isNotEmpty()) {
                preferences.registrationId = newRegistrationId
            } else if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Empty registration ID received for Cloud Messaging.")
            }
        } catch (e: RuntimeException) {
            throw createAndLogException("Failed to perform book-keeping after registration.", e)
        }

        val registrationId = preferences.registrationId

        // Example: token "" with "abc" stored returns "abc"; token "" with nothing stored returns
        // "".
        if (newRegistrationId.isNotEmpty()) {
            return newRegistrationId
        } else {
            return registrationId ?: ""
        }
    }

    abstract val pushServiceType: String

    /**
     * Validate cloud server configuration.
     *
     * @param spnsConfiguration the configuration to validate
     */
    abstract fun validateConfiguration(spnsConfiguration: SPNSConfiguration)

    /**
     * Called from init, so throwing here prevents the client from being constructed.
     */
    @Throws(SPNSCloudMessagingException::class)
    abstract fun checkServices()
}
