package com.zallavex.spns.client.android

/**
 * Listener for tasks whose result is of no interest to the caller (ping, registration commit):
 * only success or failure is reported.
 */
abstract class SPNSTaskListener : SPNSListener<Any> {
    final override fun onSuccess(result: Any?) {
        onSuccess()
    }

    abstract fun onSuccess()
}
