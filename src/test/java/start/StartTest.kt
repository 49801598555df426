package start

import fi.pridarel.syvolix.ui.SyvolixActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The application starts from the manifest and SyvolixActivity, started by the launcher intent,
 * shows the start tab (podcasts) with the rows of the stand-in backend's front page (page 5500), whose
 * featured series opens its page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class StartTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @Test
    fun startTabShowsRowsFromTheStandIn() {
        val intent = AppDriver.startIntent(null)
        assertEquals(SyvolixActivity::class.java.name, intent.component?.className)

        val activity = AppDriver.launch(intent).get()
        AppDriver.settle(5000)

        assertTrue(activity is SyvolixActivity)
        val texts = AppDriver.texts(activity)
        // The tab, then rows of the stand-in's page 5500: a text block, a carousel and a grid title,
        // and a series of the featured carousel.
        for (expected in listOf("Podcasts", "Tervetuloa", "Uusimmat jaksot", "Kategoriat", "Aamun tiedetunti")) {
            assertTrue("\"$expected\" not shown in $texts", texts.any { expected in it })
        }
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())

        // The featured series' card opens its page by the series id.
        assertTrue(AppDriver.click(activity, "Aamun tiedetunti"))
        assertTrue(AppDriver.waitForText(activity, "Sieniverkoston salat"))
    }
}
