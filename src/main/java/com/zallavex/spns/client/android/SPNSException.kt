package com.zallavex.spns.client.android

/**
 *  Base class of any SPNS exceptions.
 *  @constructor Constructor of [SPNSException].
 */
public open class SPNSException : Exception {
    /**
     * Every SPNSException carries a message; there is no constructor without one.
     */
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
