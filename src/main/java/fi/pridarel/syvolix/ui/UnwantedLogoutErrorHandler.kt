/*
 * Logs any throwable raised while showing the unwanted logout dialog, at error level through Log2.
 */
package fi.pridarel.syvolix.ui

import logging.Log2

class UnwantedLogoutErrorHandler {
    suspend operator fun invoke(exception: Throwable) {
        Log2.error(exception, "Error while showing unwanted logout dialog")
    }
}
