/*
 * Handles one controller-ready value. When not enabled, it emits a single false. When enabled, it
 * emits the player-presence stream, which keeps delivering until its collection is cancelled.
 */
package fi.pridarel.syvolix.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class FlatMapLatestFlow(private val activity: SyvolixActivity) {
    suspend operator fun invoke(collector: FlowCollector<Boolean>, enabled: Boolean) {
        val actualFlow = if (!enabled) flowOf(false) else callbackFlow {
            PlayerPresenceFlow(activity).invoke(this)
        }
        collector.emitAll(actualFlow)
    }
}
