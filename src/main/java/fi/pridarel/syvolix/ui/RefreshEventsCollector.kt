/*
 * Collects the favorites flow only for its side effects and discards the values; an upstream error
 * is logged and ends collection.
 */
package fi.pridarel.syvolix.ui

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect

class RefreshEventsCollector(private val activity: SyvolixActivity) {
    suspend fun run() =
        activity.settingsViewModel.getFavorites()
            .catch {
                RefreshErrorHandler().handle(it)
            }
            .collect()
}
