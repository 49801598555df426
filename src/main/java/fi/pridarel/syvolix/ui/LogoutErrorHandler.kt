package fi.pridarel.syvolix.ui

import Eh.a_2

class LogoutErrorHandler {
    /**
     * Receives the error that ended the logout event flow and never rethrows it.
     */
    fun handle(error: Throwable) {
        a_2.a.c(error, "Failed to clear cache db")
    }
}
