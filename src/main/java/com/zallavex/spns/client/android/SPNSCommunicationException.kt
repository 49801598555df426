package com.zallavex.spns.client.android

/**
 * Exception class that describes various errors occurring during API communication.
 */
class SPNSCommunicationException : SPNSException {
    /**
     * Returns the general HTTP Status Code, if one could be extracted.
     *
     * @return the status code
     */
    var responseCode: Int?

    constructor(message: String) : super(message) {
        // responseCode stays null when no HTTP status was available.
        this.responseCode = null
    }

    /**
     * responseCode may be null when the status could not be extracted.
     */
    constructor(message: String, responseCode: Int?) : super(message) {
        this.responseCode = responseCode
    }

    constructor(message: String, responseCode: Int?, cause: Throwable) : super(
        message, cause
    ) {
        this.responseCode = responseCode
    }

    constructor(message: String, cause: Throwable) : super(message, cause) {
        this.responseCode = null
    }
}
