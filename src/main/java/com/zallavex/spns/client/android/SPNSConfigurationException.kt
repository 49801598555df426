package com.zallavex.spns.client.android

/**
 * Exception class that describes various errors with SPNS configuration.
 */
class SPNSConfigurationException : SPNSException {
    /**
     * Thrown for missing or invalid SPNS configuration, such as a missing secret.
     */
    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)
}
