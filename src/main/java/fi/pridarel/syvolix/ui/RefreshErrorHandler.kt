/*
 * Logs a throwable at error level as a failure to refresh favorites.
 */
package fi.pridarel.syvolix.ui

import timber.log.Timber

class RefreshErrorHandler {
    fun handle(error: Throwable) {
        Timber.e(error, "Failed to refresh favorites")
    }
}
