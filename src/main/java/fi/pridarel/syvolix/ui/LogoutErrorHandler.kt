/*
 * Logs a throwable at error level as a failure to clear the cache database.
 */
package fi.pridarel.syvolix.ui

import timber.log.Timber

class LogoutErrorHandler {
    fun handle(error: Throwable) {
        Timber.e(error, "Failed to clear cache db")
    }
}
