/*
 * Hides the held dialog on any error without logging the throwable.
 */
package fi.pridarel.syvolix.ui

import androidx.appcompat.app.AlertDialog

class PlaybackBlockedErrorHandler(private val dialog: AlertDialog) {
    fun handle(error: Throwable) {
        dialog.hide()
    }
}
