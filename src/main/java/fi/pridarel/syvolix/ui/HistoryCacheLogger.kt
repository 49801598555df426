/*
 * Collector that writes one debug log line each time the Unit flow emits a value.
 */
package fi.pridarel.syvolix.ui

import timber.log.Timber
import kotlinx.coroutines.flow.FlowCollector

class HistoryCacheLogger : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        Timber.d("Listening history caches updated")
    }
}
