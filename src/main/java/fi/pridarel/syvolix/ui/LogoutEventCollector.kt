/*
 * Collects the cache-and-offline flow only for its side effects and discards the values; an
 * upstream error is logged and ends the collection normally.
 */
package fi.pridarel.syvolix.ui

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect

class LogoutEventCollector(private val activity: SyvolixActivity) {
    suspend fun run() =
        activity.settingsViewModel.observeCacheAndOffline()
            .catch {
                LogoutErrorHandler().handle(it)
            }
            .collect()
}
