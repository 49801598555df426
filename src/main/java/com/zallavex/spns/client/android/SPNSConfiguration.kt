package com.zallavex.spns.client.android

import android.content.Context

import java.io.Serializable
import java.util.Properties

/**
 * Contains the necessary configuration for SPNS.
 */
data class SPNSConfiguration(
    /**
     * The Sender Number used by the Firebase Cloud Messaging Service.
     */
    var fcmSender: String? = null,
    /**
     * The secret application identifier used by SPNS.
     */
    var spnsSecret: String? = null,

    /**
     * Whether or not debug endpoints are enabled.
     */
    var isDebug: Boolean = false
) : Serializable {

    companion object {
        /**
         * Default name of the properties file used to get SPNS configuration information.
         */
        private const val CONFIG_FILE_NAME = "spns.properties"

        /**
         * Fixed so stored serialized instances stay readable; changing it breaks deserialization
         * of them.
         */
        private const val serialVersionUID: Long = -5521236030365168785L

        @JvmStatic
        @Synchronized
        fun getDefault(context: Context): SPNSConfiguration {
            return fromProperties(context, CONFIG_FILE_NAME)
        }

        /**
         * Creates a configuration object reading all necessary data from the corresponding configuration values in the
         * given property file.
         *
         * @param context          application context
         * @param propertyFileName file name or path below which the configuration file can be found
         * @return fully configured object
         * @throws SPNSException in case of any errors
         */
        @JvmStatic
        @Synchronized
        fun fromProperties(context: Context, propertyFileName: String): SPNSConfiguration {
            // Any failure is rethrown as SPNSConfigurationException naming the file: a missing
            // asset, unreadable properties, or a missing secret. The return inside use leaves the
            // function and closes the stream.
            return try {
                context.getAssets().open(propertyFileName).use { stream ->

                    val spnsProperties = Properties()
                    spnsProperties.load(stream)

                    return createConfigurationFromProperties(spnsProperties)
                }
            } catch (e: Exception) {
                val errorMessage = String.format(
                    "The configuration file %s is missing or invalid",
                    propertyFileName
                )
                throw SPNSConfigurationException(errorMessage, e)
            }
        }

        /**
         * Create a configuration object from Properties.
         *
         * @param spnsProperties properties with necessary configuration values
         * @return fully configured object
         * @throws SPNSException in case of any errors
         */
        @Throws(SPNSConfigurationException::class)
        private fun createConfigurationFromProperties(spnsProperties: Properties): SPNSConfiguration {
            val configuration = SPNSConfiguration()
            // The legacy key gcmSender is read only when fcmSender is absent. An empty fcmSender
            // is kept as is.
            configuration.fcmSender = spnsProperties.getProperty("fcmSender", null)

            if (configuration.fcmSender == null) {
                configuration.fcmSender = spnsProperties.getProperty("gcmSender", null)
            }

            configuration.spnsSecret = spnsProperties.getProperty("spnsSecret", null)
            // A missing key gives null, and null.toBoolean() is false. Only "true", in any case,
            // enables debug.
            configuration.isDebug = spnsProperties.getProperty("debug").toBoolean()

            // Only the secret is mandatory. A null sender is accepted here.
            if (configuration.spnsSecret.isNullOrEmpty()) {
                throw SPNSConfigurationException("Property file does not contain the SPNS Secret!")
            }

            return configuration
        }
    }
}
