/*
 * Collector that accepts every Unit emission and does nothing with it.
 */
package fi.pridarel.syvolix.ui

import kotlinx.coroutines.flow.FlowCollector

internal object NoOpCollector : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
    }
}
