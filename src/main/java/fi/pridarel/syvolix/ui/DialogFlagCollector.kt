/*
 * Collects a Boolean flow. On each true value it shows a themed dialog built from the activity's
 * environment and playback state, then resets the playback reporting data. False values are
 * ignored.
 */
package fi.pridarel.syvolix.ui

import androidx.appcompat.view.ContextThemeWrapper
import app.dialogs.DialogFactory
import kotlinx.coroutines.flow.FlowCollector

class DialogFlagCollector(private val activity: SyvolixActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            return
        }
        val dialog = DialogFactory.createDialog(
            ContextThemeWrapper(activity, R.style.syvolix_AlertDialog),
            activity.pridarelEnv.isSyvolix(),
            activity.playbackViewModel.enableAction
        )
        dialog.show()
        activity.playbackViewModel.resetReportingData()
    }
}
