/*
 * Builds the settings screen's item list as a flow and applies the user's choices back to storage
 * and the app theme. getSettingsPageContent combines the stored crash-report preference with a
 * local change counter. applyLanguage saves the chosen theme label, sets the night mode and bumps
 * the counter, which makes the combined flow emit a list with the new theme label. setSwitchActive
 * writes the preference and relies on the preference flow to refresh the switch row.
 */
package app.settings

import android.content.Context
import android.os.Build
import android.os.PowerManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModel
import app.R
import app.preferences.PreferenceFlags
import app.saveddata.CommonDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

internal class SettingsViewModel(
    private val commonDataStore: CommonDataStore,
) : ViewModel() {
    // Bumped on every theme change so the theme item is rebuilt
    private val changeCount = MutableStateFlow(0)

    /**
     * Returns null when the app is already exempt from battery optimizations, so listOfNotNull
     * drops the row; otherwise it returns a link with a warning icon.
     */
    private fun buildBatteryItem(context: Context): SettingsItem.Link? {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

        if (powerManager.isIgnoringBatteryOptimizations(context.packageName)) {
            return null
        }

        return SettingsItem.Link(
            type = LinkType.BATTERY_OPTIMIZATION,
            showWarningIcon = true,
        )
    }

    fun getSettingsPageContent(context: Context): Flow<List<SettingsItem>> {
        val switchFlow = commonDataStore.getCrashReportsAllowedPreferenceFlow().map { SettingsItem.Switch(it) }
        // Label passed to getThemeSelection: the system-default text on API 29 (Q) and up, and the
        // light-mode text below that, matching index 0 of applyLanguage on each level.
        val bothMode =
            context.getString(
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    R.string.system_default
                } else {
                    R.string.light_mode
                },
            )
        // combine emits only once both sources have a value; changeCount starts at 0, so the theme
        // side is ready at once. The battery check runs inside the transform, so it is
        // re-evaluated on every emission of either source, not just once.
        return combine(
            changeCount.map { SettingsItem.Theme(PreferenceFlags.getThemeSelection(context, bothMode)) },
            switchFlow,
        ) { theme, switch ->
            listOfNotNull(
                buildBatteryItem(context),
                theme,
                SettingsItem.Link(LinkType.TARGETING),
                switch,
                SettingsItem.Link(LinkType.PRIVACY_POLICY),
                SettingsItem.Link(LinkType.TERMS_OF_SERVICE),
                SettingsItem.Link(LinkType.ACCOUNT_DELETION),
                SettingsItem.Link(LinkType.OSS),
                SettingsItem.Link(LinkType.APPLICATION_SETTINGS),
                SettingsItem.VersionItem,
                if (fi.pridarel.syvolix.BuildConfig.BUILD_TYPE == "debug") SettingsItem.Spacer else null,
            )
        }
    }

    /**
     * which is an index into the theme choices. On API 29 and up, 0 is system, 1 is light and 2 is
     * dark. Below API 29 there is no system option, so 0 is light and 1 is dark. Any other index
     * returns without changing anything. For example, which = 1 on Android 9 selects dark mode.
     */
    fun applyLanguage(
        context: Context,
        which: Int,
    ) {
        val (theme, mode) =
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                when (which) {
                    0 -> Pair(context.getString(R.string.system_default), AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    1 -> Pair(context.getString(R.string.light_mode), AppCompatDelegate.MODE_NIGHT_NO)
                    2 -> Pair(context.getString(R.string.dark_mode), AppCompatDelegate.MODE_NIGHT_YES)
                    else -> return
                }
            } else {
                when (which) {
                    0 -> Pair(context.getString(R.string.light_mode), AppCompatDelegate.MODE_NIGHT_NO)
                    1 -> Pair(context.getString(R.string.dark_mode), AppCompatDelegate.MODE_NIGHT_YES)
                    else -> return
                }
            }

        // The label is saved before the counter is bumped, so the rebuilt theme item reads the new
        // value.
        PreferenceFlags.setThemeSelection(context, theme)
        // Applies the mode app-wide; AppCompat may recreate running activities to show it.
        AppCompatDelegate.setDefaultNightMode(mode)
        changeCount.value += 1
    }

    /**
     * Writes to storage only; the switch row updates through the preference flow in
     * getSettingsPageContent.
     */
    fun setSwitchActive(active: Boolean) {
        commonDataStore.setCrashReportsAllowedPreference(active)
    }
}
