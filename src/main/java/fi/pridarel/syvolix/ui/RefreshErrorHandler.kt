package fi.pridarel.syvolix.ui

import Eh.a_2

class RefreshErrorHandler {
    /**
     * Called for the error that ended the refresh flow; it is never rethrown.
     */
    fun handle(error: Throwable) {
        a_2.a.c(error, "Failed to refresh favorites")
    }
}
