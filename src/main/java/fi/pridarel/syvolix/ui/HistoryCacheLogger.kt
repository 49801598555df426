package fi.pridarel.syvolix.ui

import Eh.a_2
import kotlinx.coroutines.flow.FlowCollector

/**
 * The Unit payload carries nothing; each emission only signals a cache update.
 */
class HistoryCacheLogger : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        a_2.a.a("Listening history caches updated")
    }
}
