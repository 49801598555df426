/*
 * Forwards only true values downstream and drops false ones. A null or non-Boolean value makes the
 * cast throw.
 */
package fi.pridarel.syvolix.ui

import kotlinx.coroutines.flow.FlowCollector

class FilteredCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val v = value as Boolean
        if (v) downstream.emit(v)
    }
}
