/*
 * Turns a flow of nullable integers into a flow of booleans by collecting upstream through
 * AutoConnectedMapCollector, one output per input.
 */
package fi.pridarel.syvolix.player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AutoConnectedFlow(
    private val upstream: Flow<Int?>
) : Flow<Boolean> {

    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) {
        return upstream.collect(AutoConnectedMapCollector(collector))
    }
}
