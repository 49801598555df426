package debug

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import start.AppDriver
import start.StandInBackend

/** The debug menu, opened from the settings page of SyvolixActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class DebugMenuTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    private fun openDebugMenu(): android.app.Activity {
        val activity = AppDriver.start()
        AppDriver.navigate(activity, "settings")
        assertTrue(AppDriver.waitForText(activity, "Debug menu"))
        assertTrue(AppDriver.click(activity, "Debug menu"))
        assertTrue(AppDriver.waitForText(activity, "Entitlements:"))
        return activity
    }

    @Test
    fun debugMenuShowsEntitlementsAndTheBackendProfileAndResetsConsent() {
        val activity = openDebugMenu()
        // The profile selector shows the stored profile (none stored: Production).
        assertTrue(AppDriver.texts(activity).contains("Production"))

        assertTrue(AppDriver.click(activity, "Clear all consent data"))
        AppDriver.settle(500)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cleared."))
    }

    @Test
    fun debugMenuOpensAPageById() {
        val activity = openDebugMenu()
        assertTrue(AppDriver.click(activity, "Open 66600"))
        AppDriver.settle(3000)
        assertEquals("debug_page/{page_id}", AppDriver.screen(activity))
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }
}
