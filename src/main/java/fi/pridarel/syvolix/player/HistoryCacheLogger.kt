package fi.pridarel.syvolix.player

import kotlinx.coroutines.flow.FlowCollector

internal object HistoryCacheLogger : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        // Only logs; the emitted Unit carries no data.
        Eh.a_2.a.a("Listening history caches updated")
    }
}
