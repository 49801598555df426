/*
 * Suspends while collecting the settings view model's history cache update flow, passing each
 * emission to HistoryCacheLogger for a debug log.
 */
package fi.pridarel.syvolix.ui

import kotlinx.coroutines.flow.collectLatest

class HistoryCacheUpdates(private val activity: SyvolixActivity) {
    suspend fun run() =
        activity.settingsViewModel.historyCacheUpdates()
            .collectLatest(
                HistoryCacheLogger()::emit
            )
}
