/*
 * Runs a paid user's download through the downloads page. The test signs in, makes the user paid
 * and online, asks the fragment view model to download episode e200101, and drives the download
 * service by hand with run on each settle step until the repository's downloads map holds the
 * episode and the service is idle. The page's card then plays the episode through the player
 * service's media session; after playback stops, the card's download button removes it, the
 * service is run again until the map is empty, and the page shows its empty state.
 */
package app.download

import androidx.lifecycle.ViewModelProvider
import app.offline.OfflineRepository
import fi.pridarel.syvolix.player.SyvolixPlayerService
import fi.pridarel.syvolix.ui.SyvolixActivity
import fi.pridarel.syvolix.ui.SyvolixFragmentViewModel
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
 * The downloads page with a paid user's download, from SyvolixActivity: its card plays the episode
 * and its download button deletes it. (A class of its own: a second app start in one JVM after
 * another test's does not get the page's state to the screen.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class DownloadedEpisodePlayDeleteTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    /**
     * Playback rule used by the player service this test starts.
     */
    @get:Rule val playback = AppDriver.playback()

    @Test
    fun downloadIsListedPlaysAndIsDeletedFromThePage() {
        val activity = AppDriver.start() as SyvolixActivity
        // Waits up to 10 s for the activity's player controller, which the stop below uses.
        assertTrue("no controller", AppDriver.settleUntil(10_000) { activity.controller != null })
        assertTrue("not signed in", AppDriver.login(activity, "testi.kayttaja@example.com", "salasana1"))
        Offline.makePaid(activity)
        AppDriver.online()
        // The download service is not run by itself here: each run call processes its pending work
        // once.
        val service = Offline.DownloadService(activity.application)
        ViewModelProvider(activity)[SyvolixFragmentViewModel::class.java].toggleDownload("e200101", false)
        // The repository's downloads map, keyed by episode id, is what the waits below read.
        val downloads = AppGraph.provided<OfflineRepository>("downloadTrackerProvider").downloads
        // Up to 30 s, running the service on each step; the failure message shows what the service
        // started.
        assertTrue("not downloaded: ${service.started}", AppDriver.settleUntil(30_000) { service.run(); "e200101" in downloads && service.idle })

        AppDriver.navigate(activity, "downloads")
        AppDriver.shows(activity, "Miksi taivas on sininen?")
        assertTrue(AppDriver.click(activity, "Play"))
        // The player is read from the service's media session, so the check sees what the service
        // plays rather than the page.
        val player = (AppDriver.service(SyvolixPlayerService::class.java.name) as SyvolixPlayerService).mediaSession!!.player
        assertTrue("not playing: ${player.playerError}",
            AppDriver.settleUntil(15_000) { player.isPlaying && player.currentMediaItem?.mediaId == "e200101" })
        // Playback is stopped before the download is removed.
        activity.controller!!.stop()

        // On a downloaded episode this button removes the download.
        assertTrue(AppDriver.click(activity, "Download for offline listening"))
        // The service must run again to carry out the removal, which is done when the map is
        // empty.
        assertTrue("not deleted: ${downloads.keys}", AppDriver.settleUntil(10_000) { service.run(); downloads.isEmpty() })
        AppDriver.shows(activity, "Sinulla ei ole vielä yhtään ladattua jaksoa")
        // Fails on any exception the app threw uncaught during the test, listing them.
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }
}
