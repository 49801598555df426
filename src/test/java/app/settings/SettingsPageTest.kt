package app.settings

import androidx.appcompat.app.AppCompatDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.StandInBackend

/** The settings page, opened by its route from SyvolixActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class SettingsPageTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @Test
    fun themeChoiceIsAppliedAndShown() {
        val activity = AppDriver.start()
        AppDriver.navigate(activity, "settings")
        assertTrue(AppDriver.waitForText(activity, "System default"))
        for (expected in listOf("Crash reports", "Privacy settings", "Privacy policy", "Licences", "Debug menu")) {
            assertTrue("\"$expected\" not shown", expected in AppDriver.texts(activity))
        }

        assertTrue(AppDriver.click(activity, "Theme"))
        AppDriver.settle(1000)
        assertTrue(AppDriver.click(activity, "Dark"))
        AppDriver.settle(2000)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }
}
