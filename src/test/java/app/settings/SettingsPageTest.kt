package app.settings

import androidx.appcompat.app.AppCompatDelegate
import app.saveddata.CommonDataStore
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppDriver
import start.AppGraph
import start.StandInBackend

/** The settings page, opened by its route from SyvolixActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class SettingsPageTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @Test
    fun crashReportSwitchLinksAndThemeChoice() {
        val activity = AppDriver.start()
        AppDriver.navigate(activity, "settings")
        // Waiting for this text first gives the page time to render before the row titles are
        // read.
        assertTrue(AppDriver.waitForText(activity, "System default"))
        for (expected in listOf("Crash reports", "Privacy settings", "Privacy policy", "Licences", "Debug menu")) {
            assertTrue("\"$expected\" not shown", expected in AppDriver.texts(activity))
        }

        // The crash-report switch (off until allowed) stores the choice; the legal links and the licences open.
        val store = AppGraph.get<CommonDataStore>("userPreferences")
        assertTrue("no switch in ${AppDriver.texts(activity)}", AppDriver.clickSwitch(activity))
        // Each poll reads the first value of the preference flow, so this passes only once the
        // click's write has reached the store, within 5 s.
        assertTrue(AppDriver.settleUntil(5000) { runBlocking { store.getCrashReportsAllowedPreferenceFlow().first() } })
        assertTrue(AppDriver.click(activity, "Privacy policy"))
        AppDriver.settle(1000)
        // nextStartedActivity removes the intent it returns, so each click's intent is checked
        // once and in click order.
        assertEquals("https://www.streamapp.example/privacy", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(AppDriver.click(activity, "Licences"))
        AppDriver.settle(1000)
        assertEquals(OssLicensesMenuActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        assertTrue(AppDriver.click(activity, "Theme"))
        AppDriver.settle(1000)
        assertTrue(AppDriver.click(activity, "Dark"))
        AppDriver.settle(2000)
        // The night mode is a process-wide static, so choosing Dark shows up through
        // AppCompatDelegate rather than on the page.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The static night mode is put back to follow-system so that later tests in the same
        // process do not start dark.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }

    /** The switch row and the link rows show their title above their summary. */
    @Test
    fun rowsShowTheirTitleAboveTheirSummary() {
        val activity = AppDriver.start()
        AppDriver.navigate(activity, "settings")
        AppDriver.shows(activity, "Send crash reports to help fix problems")
        val texts = AppDriver.texts(activity)
        for ((title, summary) in listOf(
            "Crash reports" to "Send crash reports to help fix problems", "Privacy policy" to "How your data is handled",
        )) {
            // The summary's index must be exactly one past its title's; for example, a title at 4
            // needs its summary at 5.
            assertEquals("$title then $summary in $texts", texts.indexOf(title) + 1, texts.indexOf(summary))
        }
    }
}
