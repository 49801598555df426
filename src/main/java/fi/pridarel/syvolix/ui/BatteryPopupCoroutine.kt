/*
 * Shows a snackbar, only when the settings view model reports that the battery popup is due, whose
 * action opens this app's system details settings screen.
 */
package fi.pridarel.syvolix.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import app.snackbar.showSnackbar

internal suspend fun SyvolixActivity.batteryPopupCoroutine() {
    val shouldShowBatteryPopup: Boolean =
        settingsViewModel.shouldShowBatteryOptimizationPopup(this@batteryPopupCoroutine)
    if (!shouldShowBatteryPopup) {
        return
    }
    val snackbarView = findViewById<View>(R.id.snackbar_id)
    showSnackbar(
        this@batteryPopupCoroutine,
        snackbarView,
        getString(R.string.okLaunchAppNotificationPermission),
        getString(R.string.settingsText),
        {
            val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package: URI selects which app's details page the settings screen opens.
            intent.data = Uri.parse(
                "package:" +
                    pridarelEnv.envOptions.getPackageName()
            )
            startActivity(intent)
        }
    )
    // Saved as soon as the snackbar is shown, whether or not its action is tapped.
    settingsViewModel.saveLastUpdateTime()
}
