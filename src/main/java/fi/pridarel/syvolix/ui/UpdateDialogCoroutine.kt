/*
 * Shows the update dialog for each update-available state from the version policy flow; other
 * states are ignored.
 */
package fi.pridarel.syvolix.ui

import browsing.UpdateUseCases.UpdateState
import kotlinx.coroutines.flow.collectLatest

internal suspend fun SyvolixActivity.updateDialogCoroutine() {
    settingsViewModel.getAppVersionPolicy().collectLatest {
        if (it is UpdateState.UpdateAvailable) {
            showUpdateDialog(it)
        }
    }
}
