package app.episode

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.StandInBackend
import org.robolectric.Shadows.shadowOf

/** The episode page, opened by its deep link from SyvolixActivity, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class EpisodePageTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @Test
    fun episodePageShowsTheEpisodeAndSharesItsLink() {
        val activity = AppDriver.start("https://www.streamapp.example/episode/e200101")
        assertTrue(AppDriver.waitForText(activity, "Miksi taivas on sininen?"))
        val texts = AppDriver.texts(activity)
        for (expected in listOf("Aamun tiedetunti", "Valon sironta selitettynä kahvikupin ääressä.", "Play", "Add to queue", "Share")) {
            assertTrue("\"$expected\" not shown in $texts", expected in texts)
        }

        assertTrue(AppDriver.click(activity, "Share"))
        AppDriver.settle(1000)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("e200101"))
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }
}
