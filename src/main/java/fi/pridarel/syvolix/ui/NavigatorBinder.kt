/*
 * Forwards play and navigator actions from the intent handler to NavigatorActionHandler, but only
 * while the controller reports ready.
 */
package fi.pridarel.syvolix.ui

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.merge

class NavigatorBinder(private val activity: SyvolixActivity) {
    suspend fun run() {
        // flatMapLatest cancels the merged subscription whenever readiness changes, so a false
        // value stops delivery until true arrives again. Nulls are dropped before handling.
        activity.controllerReady
            .flatMapLatest { isControllerReady ->
                if (isControllerReady)
                    merge(
                        activity.intentHandler.play,
                        activity.intentHandler.navigator,
                    )
                else emptyFlow()
            }
            .filterNotNull()
            .collectLatest(
                NavigatorActionHandler(activity)::emit
            )
    }
}
