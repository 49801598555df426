/*
 * Logs a fixed error line when a full-refresh Single fails.
 */
package app.auth

import logging.Log2 as Logger

object RefreshFailureLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Logger.error("Fail during refresh")
    }
}
