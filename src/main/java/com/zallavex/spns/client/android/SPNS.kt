package com.zallavex.spns.client.android

import android.content.Context
import android.location.Location

/**
 * SPNS SDK entry point.
 *
 * All fetching of SPNS Android SDK instance can be done through the [SPNS.getInstance] methods
 * based on preferred configuration options.
 *
 * This class defines SPNS SDK functionality inclusive of delivery statistics,
 * device location reporting and device registration management.
 *
 * @see SPNSConfiguration
 * @see SPNSInboxManager
 * @see SPNSDeliveryStatisticsEvent
 * @see SPNSRegistrationEditor
 * @see SPNSGeotagPrivacy
 */
abstract class SPNS {
    /**
     * The [PushNotificationBuilder] class used for building push notifications.
     */
    abstract var notificationBuilder: Class<out PushNotificationBuilder>?

    /**
     * The [SPNSInboxManager] instance, if one has been set.
     */
    var inboxManager: SPNSInboxManager? = null

    /**
     * Sets the number of decimals kept in reported locations.
     */
    abstract fun setLocationPrivacyDecimals(locationPrivacyDecimals: Int)

    /**
     * Sets the location accuracy.
     */
    abstract fun setLocationAccuracy(locationAccuracy: Int)

    /**
     * The [SPNSGeotagProvider] class used to provide the device location.
     */
    abstract var geotagProvider: Class<out SPNSGeotagProvider>?

    /**
     * Enables automatic background location reporting.
     *
     * @see disableAutomaticBackgroundLocationReporting
     * @see setLocationAccuracy
     * @see setLocationPrivacyDecimals
     * @see setLocationGeotagPrivacy
     * @see geotagProvider
     */
    abstract fun enableAutomaticBackgroundLocationReporting()

    /**
     * Disables automatic background location reporting.
     *
     * @see enableAutomaticBackgroundLocationReporting
     */
    abstract fun disableAutomaticBackgroundLocationReporting()

    /**
     * Sets the geotag privacy used when reporting locations.
     *
     * @see enableAutomaticBackgroundLocationReporting
     * @see setLocationAccuracy
     * @see setLocationPrivacyDecimals
     */
    abstract fun setLocationGeotagPrivacy(spnsGeotagPrivacy: SPNSGeotagPrivacy)

    /**
     * Returns the device secret.
     */
    abstract val deviceSecret: String?

    /**
     * Returns the registration id.
     */
    abstract val registrationId: String?

    /**
     * Returns the tags assigned for the registration.
     *
     * @see getServerTags
     */
    abstract val tags: Set<String>

    /**
     * Returns whether push is enabled or not.
     */
    abstract val isPushEnabled: Boolean

    /**
     * Returns whether in-app messaging is enabled or not.
     */
    abstract val isInAppEnabled: Boolean

    /**
     * Returns whether location is enabled for the registration or not.
     *
     * @see enableAutomaticBackgroundLocationReporting
     * @see disableAutomaticBackgroundLocationReporting
     */
    abstract val isLocationEnabled: Boolean

    /**
     * Returns whether background location reporting is enabled or not.
     *
     * @see enableAutomaticBackgroundLocationReporting
     * @see disableAutomaticBackgroundLocationReporting
     */
    abstract val isAutomaticBackgroundLocationReportingEnabled: Boolean

    /**
     * Returns the version code.
     */
    abstract val versionCode: Int

    /**
     * Returns the version name.
     */
    abstract val versionName: String

    /**
     * Enables quiet time.
     *
     * @see disableQuietTime
     * @see SPNSQuietTime
     */
    abstract fun enableQuietTime(quietTime: SPNSQuietTime?)

    /**
     * Disables quiet time.
     *
     * @see enableQuietTime
     */
    abstract fun disableQuietTime()

    /**
     * Fetches the tags from the SPNS server.
     *
     * @see tags
     */
    abstract fun getServerTags(listener: SPNSTagsRetrieverListener?)

    /**
     * Sends a delivery statistics event for the push message with the given request id.
     */
    abstract fun sendDeliveryStatistics(
        requestId: Long, deliveryStatisticsEvent: SPNSDeliveryStatisticsEvent
    )

    /**
     * Sends the location to the SPNS server.
     *
     * @see enableAutomaticBackgroundLocationReporting
     */
    abstract fun sendLocation(location: Location)

    /**
     * Pings the SPNS server.
     */
    abstract fun ping()

    /**
     * Pings the SPNS server with [listener].
     */
    abstract fun ping(listener: SPNSTaskListener?)

    /**
     * Returns an [SPNSRegistrationEditor] for editing the registration.
     * Changes are applied with [SPNSRegistrationEditor.commit].
     */
    abstract fun editRegistration(): SPNSRegistrationEditor

    companion object {
        /**
         * The cached instance and the properties file it came from. The file name is null when the
         * instance was built from a configuration object.
         */
        private var instance: SPNS? = null
        private var usedPropertiesFileName: String? = null

        /**
         * Get [SPNS] instance configured using default "spns.properties" file,
         * unless an instance already exists.
         *
         * @throws SPNSConfigurationException If the configuration could not be created.
         * @see getInstance
         */
        @JvmStatic
        @Throws(SPNSConfigurationException::class)
        @Synchronized
        fun getInstance(context: Context): SPNS {
            // Any cached instance is returned, however it was created, not only one built from
            // "spns.properties". The default file is read only when no instance exists yet.
            return instance ?: getInstance(context, "spns.properties")
        }

        /**
         * Get [SPNS] instance configured using the given properties file.
         * A new instance is created when the file name differs from the one used before.
         *
         * @throws SPNSConfigurationException If the configuration could not be created.
         * @see SPNSConfiguration.fromProperties
         * @see getInstance
         */
        @JvmStatic
        @Throws(SPNSConfigurationException::class)
        @Synchronized
        fun getInstance(context: Context, propertyFileName: String): SPNS {
            // A different file name replaces the cached instance, while the same name reuses it
            // even if the file's contents changed. After a configuration-based instance the stored
            // name is null, so any file name creates a new instance.
            if (instance == null || propertyFileName != usedPropertiesFileName) {
                instance = getInstanceFromProperties(context, propertyFileName)
            }
            return instance ?: getInstanceFromProperties(context, propertyFileName)
        }

        /**
         * Get [SPNS] instance configured using the given [SPNSConfiguration].
         * A new instance is created when the configuration differs from the stored one.
         *
         * @see getInstance
         * @throws SPNSConfigurationException If the instance could not be created.
         */
        @JvmStatic
        @Throws(SPNSConfigurationException::class)
        @Synchronized
        fun getInstance(context: Context, configuration: SPNSConfiguration): SPNS {
            val preferences = SPNSPreferences.getInstance(context)
            // The configuration is compared against the one held in SPNSPreferences, not against
            // the one the cached instance was built with.
            if (instance == null || configuration != preferences.spnsConfiguration) {
                instance = getInstanceFromConfiguration(context, configuration)
            }
            return instance ?: getInstanceFromConfiguration(context, configuration)
        }

        /**
         * Create [SPNS] instance from [SPNSConfiguration] object.
         *
         * @throws SPNSConfigurationException If the instance could not be created.
         */
        @Throws(SPNSConfigurationException::class)
        private fun getInstanceFromConfiguration(
            context: Context, configuration: SPNSConfiguration
        ): SPNS {
            // Clearing the name makes a later properties-based call create a new instance, even
            // for a previously used file.
            usedPropertiesFileName = null
            return SPNSEngine(context, configuration)
        }

        /**
         * Create [SPNS] instance from custom properties file.
         *
         * @throws SPNSConfigurationException If property file parsing failed or [SPNSConfiguration.fromProperties] throws.
         */
        @Throws(SPNSConfigurationException::class)
        private fun getInstanceFromProperties(
            context: Context, propertyFileName: String
        ): SPNS {
            // fromProperties runs before the file name is recorded. If it throws, the cached
            // instance and stored file name stay as they were.
            val spnsConfiguration = SPNSConfiguration.fromProperties(context, propertyFileName)
            usedPropertiesFileName = propertyFileName
            return SPNSEngine(context, spnsConfiguration)
        }

        /**
         * Edit settings for the SPNS registration object.
         *
         * Runs [action] against a new [SPNSRegistrationEditor] and then commits the changes.
         *
         * @param listener An [SPNSTaskListener] passed to the commit.
         * @param action An instruction lambda to run against the editor.
         *
         * @see SPNSRegistrationEditor.commit
         */
        fun SPNS.edit(listener: SPNSTaskListener? = null, action: SPNSRegistrationEditor.() -> Unit) {
            // commit runs only after action returns; if action throws, nothing is committed.
            val registrationEditor = editRegistration()
            action(registrationEditor)
            registrationEditor.commit(listener)
        }
    }
}
