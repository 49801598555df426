package com.zallavex.spns.client.android

/**
 * Remote configuration holding the location, delivery statistics, in-app messaging and
 * encryption settings.
 */
data class SPNSRemoteConfiguration(

    ///Get location configuration
    var location: SPNSConfigurationItem? = null,

    ///Get delivery statistics configuration
    var deliveryStatistics: SPNSConfigurationItem? = null,

    ///Get in-app messaging configuration
    var inApp: SPNSConfigurationItem? = null,

    ///Get encryption configuration
    var encryption: SPNSEncryptionConfigurationItem? = null
)
