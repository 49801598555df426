/*
 * Logs any throwable from the consent flow at error level through Log2.
 */
package fi.pridarel.syvolix.ui

import logging.Log2

class ConsentErrorHandler {
    suspend operator fun invoke(exception: Throwable) {
        Log2.error(exception, "Error in consent flow")
    }
}
