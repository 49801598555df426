/*
 * Forwards each nullable integer downstream as a boolean, so 2 emits true while null or 3 emit
 * false.
 */
package fi.pridarel.syvolix.player

import kotlinx.coroutines.flow.FlowCollector

internal class AutoConnectedMapCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Int?> {

    override suspend fun emit(value: Int?) {
        // Only the value 2 counts as connected.
        return downstream.emit(value == 2)
    }
}
