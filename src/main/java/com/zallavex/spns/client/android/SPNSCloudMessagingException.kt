/*
 * Cloud messaging error, optionally carrying an underlying cause.
 */
package com.zallavex.spns.client.android

open class SPNSCloudMessagingException : SPNSException {
    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)
}
