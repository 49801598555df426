/*
 * Hides the held dialog first, then logs the throwable at error level through Timber.
 */
package fi.pridarel.syvolix.ui

import timber.log.Timber
import androidx.appcompat.app.AlertDialog

class DialogErrorLogger(private val dialog: AlertDialog) {
    fun handle(error: Throwable) {
        dialog.hide()
        Timber.e(error, "error when trying to show a dialog: ")
    }
}
