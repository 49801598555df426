/*
 * Collects the app config flow from the settings view model and discards each value, suspending
 * until that flow completes or the caller is cancelled.
 */
package fi.pridarel.syvolix.ui

import kotlinx.coroutines.CoroutineScope

class BindAppConfigUpdateCoroutine(private val activity: SyvolixActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.settingsViewModel.observeAppConfig().collect {
        }
    }
}
