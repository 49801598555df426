package com.zallavex.spns.client.android

/**
 * Receives the outcome of a task run by [SPNSExecutor]: its result, or the error that ended it.
 * Called on the executor's thread.
 */
interface SPNSListener<T> {
    fun onSuccess(result: T?)

    fun onFailure(cause: Throwable)
}
