package app.ui.lastplayed

import app.browsing.action.ContentAction
import app.browsing.action.Play
import app.content.model.EpisodeFilter
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.syvolix.ui.SyvolixActivity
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

/** The last played page, opened from SyvolixActivity by the navigator, lists the episodes listened to. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class LastPlayedPageTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @get:Rule val playback = AppDriver.playback()

    @Test
    fun listenedEpisodeShowsOnTheLastPlayedPage() {
        val activity = AppDriver.start() as SyvolixActivity
        assertTrue("not signed in", AppDriver.login(activity, "testi.kayttaja@example.com", "salasana1"))
        assertTrue("no controller", AppDriver.settleUntil(10_000) { activity.controller != null })
        // The episode is played; the player's progress manager reports it to the history API.
        activity.handlePlayerAction(Play("e200102", ItemType.PODCAST_EPISODE, EpisodeFilter.NONE))
        assertTrue("not playing", AppDriver.settleUntil(15_000) { activity.controller!!.isPlaying })
        AppDriver.settle(7000)
        activity.controller!!.pause()
        AppDriver.settle(1000)

        activity.navigator.navigate(ContentAction("19050"))
        AppDriver.settle(1000)
        assertEquals("last_played/{content_id}", AppDriver.screen(activity))
        // The rows of the page's own list (the tab below it shows the episode too).
        val page = activity.supportFragmentManager.findFragmentById(fi.pridarel.syvolix.R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as LastPlayedFragment
        fun rows() = AppDriver.texts(page.requireView())
        assertTrue("${rows()}", AppDriver.settleUntil(20_000) { "Kvanttitietokoneen arki" in rows() })
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }

}
