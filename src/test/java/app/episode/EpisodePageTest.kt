package app.episode

import android.content.Intent
import app.browsing.action.Play
import app.content.model.EpisodeFilter
import fi.pridarel.browsing.domain.entity.ItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.StandInBackend
import org.robolectric.Shadows.shadowOf
import fi.pridarel.syvolix.player.SyvolixPlayerService
import fi.pridarel.syvolix.ui.SyvolixActivity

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

    /** Logged out, Download and Mark as listened prompt to log in; the prompt's button opens My account with its Log in. */
    @Test
    fun loggedOutPromptsOpenMyAccount() {
        val activity = AppDriver.start("https://www.streamapp.example/episode/e200101")
        for ((action, button) in listOf("Download" to "Log in", "Mark as listened" to "Confirm")) {
            AppDriver.shows(activity, action)
            assertTrue(AppDriver.click(activity, action))
            AppDriver.shows(activity, button)
            assertTrue(AppDriver.click(activity, button))
            assertTrue("${AppDriver.screen(activity)}", AppDriver.settleUntil(5_000) { AppDriver.screen(activity) == "my_syvolix" })
            AppDriver.shows(activity, "Log in")
            AppDriver.navigate(activity, "episode/e200101?playlist=NONE")
            AppDriver.settle(2000)
        }
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }

    @get:Rule val playback = AppDriver.playback()

    /**
     * Play from the page: the player service plays the episode and the page offers to pause; another page queues its
     * episode after it (Play again on the playing one keeps both), and a third page's Play plays its episode at once.
     */
    @Test
    fun playFromThePageAndQueueAnotherEpisode() {
        val activity = AppDriver.start("https://www.streamapp.example/episode/e200101") as SyvolixActivity
        AppDriver.shows(activity, "Miksi taivas on sininen?")
        assertTrue("no controller", AppDriver.settleUntil(10_000) { activity.controller != null })
        val player = (AppDriver.service(SyvolixPlayerService::class.java.name) as SyvolixPlayerService).mediaSession!!.player
        assertTrue(AppDriver.click(activity, "Play"))
        assertTrue("not playing: ${player.playerError}",
            AppDriver.settleUntil(15_000) { player.isPlaying && player.currentMediaItem?.mediaId == "e200101" })
        AppDriver.shows(activity, "Pause")

        AppDriver.navigate(activity, "episode/e200102?playlist=NONE")
        AppDriver.shows(activity, "Kvanttitietokoneen arki")
        assertTrue(AppDriver.click(activity, "Add to queue"))
        fun queue() = (0 until player.mediaItemCount).map { player.getMediaItemAt(it).mediaId }
        assertTrue("queue: ${queue()}", AppDriver.settleUntil(5_000) { queue() == listOf("e200101", "e200102") })
        assertEquals("e200101", player.currentMediaItem?.mediaId)
        // Play again on the episode playing keeps it current and the queue after it.
        activity.handlePlayerAction(Play("e200101", ItemType.PODCAST_EPISODE, EpisodeFilter.NONE))
        AppDriver.settle(3000)
        assertEquals(listOf("e200101", "e200102"), queue())
        assertEquals("e200101", player.currentMediaItem?.mediaId)

        // Play on a third page plays its episode in the current one's place; the queue after it stays.
        AppDriver.navigate(activity, "episode/e200103?playlist=NONE")
        AppDriver.shows(activity, "Revontulten fysiikka")
        assertTrue(AppDriver.click(activity, "Play"))
        assertTrue("queue: ${queue()}", AppDriver.settleUntil(15_000) { player.isPlaying && queue() == listOf("e200103", "e200102") })
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }
}
