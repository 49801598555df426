/*
 * Base activity that applies the stored theme choice as AppCompat's default night mode whenever
 * the theme is requested. On creation, it locks the screen to sensor portrait when the
 * portrait-only resource is set, then initializes the application.
 */
package fi.pridarel.syvolix.ui

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import com.alrivik.syvolix.application.SyvolixApplication
import app.lifecycle.LifecycleActivity
import app.preferences.PreferenceFlags

open class SyvolixThemedActivity : LifecycleActivity() {

    override fun getTheme(): Resources.Theme {
        val theme: Resources.Theme = super.getTheme()
        // When no selection is stored, the fallback is system on Android 10 (Q) and newer, and
        // light on older versions.
        val themeMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getString(R.string.theme_mode_system)
        } else {
            getString(R.string.theme_mode_light)
        }
        val themeModePref: String =
            PreferenceFlags.getThemeSelection(this@SyvolixThemedActivity, themeMode)
        // The system-default mode leaves the current night mode untouched
        if (themeModePref == getString(R.string.theme_mode_light)) {
            AppCompatDelegate.setDefaultNightMode(MODE_NIGHT_NO)
        } else if (themeModePref == getString(R.string.theme_mode_dark)) {
            AppCompatDelegate.setDefaultNightMode(MODE_NIGHT_YES)
        }

        // The returned theme is the unchanged superclass theme; only the global night mode is
        // changed.
        return theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        (application as SyvolixApplication).initialize()
    }
}
