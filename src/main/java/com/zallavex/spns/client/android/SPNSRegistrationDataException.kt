/*
 * Exception type for invalid registration data.
 */
package com.zallavex.spns.client.android

open class SPNSRegistrationDataException(message: String) : SPNSException(message)
