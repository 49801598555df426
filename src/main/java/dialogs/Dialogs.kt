/*
 * Top-level helpers that build or show dialogs. Three of them use AlertDialogs themed with the
 * transparent dialog style, and one shows the Compose-based SyvolixAlertDialogFragment.
 * showGenericError opens a URL from resources instead of showing a dialog.
 */
package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentManager
import fi.pridarel.syvolix.R
import fi.pridarel.syvolix.player.SyvolixPlaybackRightsManager
import app.preferences.ExternalLinkOpener
import app.feedback.EpisodeFeedback.Dialog

/**
 * Returns the dialog without showing it, so the caller must show it. Each time it is shown, it
 * tells the rights manager to reset its delayed message.
 */
fun createPlaybackDialog(context: Context, playbackRightsManager: SyvolixPlaybackRightsManager): AlertDialog {
    val dialog = AlertDialog.Builder(ContextThemeWrapper(context, R.style.Syvolix_Dialog_Transparent))
        .setTitle(R.string.playback_start_dialog_title)
        .setPositiveButton(R.string.close, null)
        .create()

    dialog.setOnShowListener {
        playbackRightsManager.resetDelayedMessage()
    }

    return dialog
}

fun showGenericError(context: Context) {
    ExternalLinkOpener.open(context, context.getString(R.string.error_sth_went_wrong_url))
}

/**
 * Every call adds a new fragment under the same tag, so calling it twice stacks two dialogs.
 */
fun showAlertDialog(fragmentManager: FragmentManager, dialog: Dialog) {
    SyvolixAlertDialogFragment.newInstance(dialog).show(fragmentManager, "SyvolixAlertDialogFragment")
}

/**
 * onDismiss may be null. When it is set, it runs on every dismissal, including back press, outside
 * touch and the close button.
 */
fun showMessageDialog(context: Context, message: String, onDismiss: (() -> Unit)?) {
    AlertDialog.Builder(ContextThemeWrapper(context, R.style.Syvolix_Dialog_Transparent))
        .setMessage(message)
        .setPositiveButton(R.string.close, null)
        .setOnDismissListener { onDismiss?.invoke() }
        .show()
}

/**
 * Pressing okay leads to showGenericError, which opens the error URL; close just dismisses.
 */
fun showConfirmDialog(context: Context) {
    AlertDialog.Builder(ContextThemeWrapper(context, R.style.Syvolix_Dialog_Transparent))
        .setMessage(R.string.confirm_playback_rights_message)
        .setPositiveButton(R.string.okay) { _, _ -> showGenericError(context) }
        .setNegativeButton(R.string.close, null)
        .show()
}
