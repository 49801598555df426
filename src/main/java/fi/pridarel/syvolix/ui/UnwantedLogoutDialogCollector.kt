/*
 * Collects Unit signals and turns each one into an alert dialog. Failures are contained per
 * emission, and closing the dialog in any way leads to navigation.
 */
package fi.pridarel.syvolix.ui

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import kotlinx.coroutines.flow.FlowCollector
import logging.Log2
import app.navigation.Destination.MySyvolixDestination

/**
 * Each Unit emission shows one dialog; any later dismissal navigates to MySyvolixDestination.
 */
internal class UnwantedLogoutDialogCollector(private val activity: SyvolixActivity) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Errors while building or showing the dialog are logged and swallowed, so collection
        // continues and later emissions still show dialogs.
        try {
            // Even with a null listener, tapping the positive button dismisses the dialog, which
            // fires the dismiss listener and so the navigation.
            AlertDialog.Builder(
                ContextThemeWrapper(activity, 2132017163),
            )
                .setTitle(2131951870)
                .setMessage(2131951868)
                .setPositiveButton(2131951869, null)
                .setOnDismissListener { navigateOnDialogClick(activity, it) }
                .show()
        } catch (e: Throwable) {
            Log2.error(e, "Error while showing unwanted logout dialog")
        }
    }

    private fun navigateOnDialogClick(activity: SyvolixActivity, di: DialogInterface?) {
        activity.navigator.navigateToRoute(MySyvolixDestination)
    }
}
