/*
 * Flow collector that writes one debug log line for each emitted unit.
 */
package fi.pridarel.syvolix.player

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal object HistoryCacheLogger : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        Timber.d("Listening history caches updated")
    }
}
