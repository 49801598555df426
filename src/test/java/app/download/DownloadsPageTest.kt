/*
 * Opens the downloads page by its route with no downloads and checks it shows its empty-state
 * text, reports the downloads screen and raised nothing uncaught.
 */
package app.download

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.StandInBackend

/** The downloads page, opened by its route from SyvolixActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class DownloadsPageTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @Test
    fun downloadsPageWithoutDownloadsShowsItsEmptyState() {
        // Starts the app without a deep link, on its default first screen.
        val activity = AppDriver.start()
        AppDriver.navigate(activity, "downloads")
        // waitForText settles until the text appears or it gives up, returning false then.
        assertTrue(AppDriver.waitForText(activity, "Sinulla ei ole vielä yhtään ladattua jaksoa"))
        // The current screen's route must be "downloads", not just the empty-state text.
        assertEquals("downloads", AppDriver.screen(activity))
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }
}
