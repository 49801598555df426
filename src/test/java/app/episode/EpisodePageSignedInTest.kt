package app.episode

import androidx.media3.exoplayer.offline.Download
import app.offline.OfflineRepository
import fi.pridarel.browsing.data.PridarelAppsDatabase
import fi.pridarel.syvolix.ui.SyvolixActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.StandInBackend
import start.AppGraph
import start.Offline

/**
 * The episode page of a signed-in, paid user, opened by its deep link from SyvolixActivity: download
 * and mark as listened. (A class of its own: a second app start in one JVM after this test's
 * does not get the page's state to the screen.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class EpisodePageSignedInTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @get:Rule val playback = AppDriver.playback()

    /** A paid, signed-in user downloads the episode from its page and marks it listened; the page shows both. */
    @Test
    fun signedInPaidUserDownloadsAndMarksListenedFromThePage() {
        val activity = AppDriver.start("https://www.streamapp.example/episode/e200101") as SyvolixActivity
        AppDriver.shows(activity, "Miksi taivas on sininen?")
        assertTrue("no controller", AppDriver.settleUntil(10_000) { activity.controller != null })
        assertTrue("not signed in", AppDriver.login(activity, "testi.kayttaja@example.com", "salasana1"))
        Offline.makePaid(activity)
        AppDriver.online()

        val service = Offline.DownloadService(activity.application)
        AppDriver.shows(activity, "Download")
        assertTrue(AppDriver.click(activity, "Download"))
        val downloads = AppGraph.provided<OfflineRepository>("downloadTrackerProvider").downloads
        assertTrue("not downloaded: ${service.started} ${downloads.mapValues { it.value.state }}", AppDriver.settleUntil(30_000) {
            service.run()
            downloads["e200101"]?.state == Download.STATE_COMPLETED && service.idle
        })
        AppDriver.shows(activity, "Remove download")

        assertTrue(AppDriver.click(activity, "Mark as listened"))
        val history = AppGraph.provided<PridarelAppsDatabase>("pridarelAppsDatabaseProvider").appDao
        assertTrue(AppDriver.settleUntil(5_000) { runBlocking { history.getHistoryById("e200101") }.any { it.finished } })
        AppDriver.shows(activity, "Mark as not listened")
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }
}
