package app.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.resources.DialogStrings

object DialogFactory {
    /**
     * The message depends on isSyvolix. Only the positive button calls onClick; the negative button
     * has no listener.
     */
    fun createDialog(themeWrapper: Context, isSyvolix: Boolean, onClick: () -> Unit): AlertDialog =
        AlertDialog.Builder(themeWrapper)
            .setTitle(DialogStrings.title)
            .setMessage(if (isSyvolix) DialogStrings.messageVariant else DialogStrings.message)
            .setPositiveButton(DialogStrings.confirm) { _, _ ->
                onClick()
            }
            .setNegativeButton(DialogStrings.cancel, null)
            .setCancelable(false)
            .create()
}
