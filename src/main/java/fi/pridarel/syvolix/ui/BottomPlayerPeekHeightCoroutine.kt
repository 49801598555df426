/*
 * Drives the bottom sheet peek height from player state. While the controller is ready, it follows
 * whether a media item is loaded; otherwise it yields false.
 */
package fi.pridarel.syvolix.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.transformLatest

class BottomPlayerPeekHeightCoroutine(private val activity: SyvolixActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val updatePeakHeight = activity.controllerReady.transformLatest { enabled ->
            FlatMapLatestFlow(activity).invoke(this, enabled)
        }

        // Only true values pass the filter, and the first of them is skipped. For example, false,
        // true, true gives one updatePeekHeight(true) call, and collectLatest cancels any update
        // still running.
        FilteredFlow(updatePeakHeight).drop(1).collectLatest {
            PeekHeightUpdater(activity).updatePeekHeight(it)
        }
    }
}
