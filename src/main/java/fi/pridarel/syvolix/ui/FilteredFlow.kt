/*
 * Wraps an upstream Boolean flow so that its collectors receive only the true values, via
 * FilteredCollector.
 */
package fi.pridarel.syvolix.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredFlow(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(FilteredCollector(collector))
    }
}
