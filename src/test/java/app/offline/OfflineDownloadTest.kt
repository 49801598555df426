package app.offline

import androidx.lifecycle.ViewModelProvider
import app.browsing.action.Play
import app.content.model.EpisodeFilter
import app.download.DownloadedEpisodesState
import app.download.DownloadedEpisodesViewModel
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.syvolix.ui.SyvolixActivity
import fi.pridarel.syvolix.ui.SyvolixFragmentViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.Offline
import start.StandInBackend
import stubs.backend.BackendServer

/**
 * Job 5: a paid user downloads an episode (SyvolixFragmentViewModel.toggleDownload, OfflineUseCases,
 * OfflineRepository, SyvolixDownloadService), sees it on the downloads page, plays it with the
 * backend gone, and deletes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class OfflineDownloadTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @get:Rule val playback = AppDriver.playback()

    @Test
    fun downloadListPlayOfflineAndDelete() {
        val activity = AppDriver.launch(AppDriver.startIntent(null)).get() as SyvolixActivity
        // The controller must exist before sign-in; the playback step later dereferences it with
        // !!.
        assertTrue("no controller", AppDriver.settleUntil(10_000) { activity.controller != null })
        assertTrue("not signed in", AppDriver.login(activity, "testi.kayttaja@example.com", "salasana1"))
        Offline.makePaid(activity)
        val service = Offline.DownloadService(activity.application)
        AppDriver.online()

        val downloads = ViewModelProvider(activity)[DownloadedEpisodesViewModel::class.java]
        var listed: DownloadedEpisodesState? = null
        val scope = MainScope()
        // The collector runs on the main dispatcher and overwrites listed with each emitted state;
        // listed stays null until the first emission.
        scope.launch { downloads.getView().collect { listed = it } }

        ViewModelProvider(activity)[SyvolixFragmentViewModel::class.java].toggleDownload("e200101", false)
        // Any state but Success, null included, counts as an empty list of ids.
        fun listedIds() = (listed as? DownloadedEpisodesState.Success)?.items?.map { it.id } ?: emptyList()
        // Each poll steps the service once. The wait ends only when the list is exactly [e200101]
        // and the service is idle, so a listed but unfinished download does not pass.
        val downloaded = AppDriver.settleUntil(30_000) {
            service.run()
            listedIds() == listOf("e200101") && service.idle
        }
        // The failure message reports whether the service started, the state of each current
        // download and the last list state.
        assertTrue("not downloaded: ${service.started} ${service.service?.syvolixDownloadManager?.currentDownloads?.map { it.state }} $listed", downloaded)

        // Offline: the episode plays from the download.
        BackendServer.stop(backend.port)
        // With the backend stopped, playing with the DOWNLOADED filter is expected to play the
        // stored file rather than a stream.
        activity.handlePlayerAction(Play("e200101", ItemType.PODCAST_EPISODE, EpisodeFilter.DOWNLOADED))
        val controller = activity.controller!!
        val playing = AppDriver.settleUntil(15_000) { controller.isPlaying }
        assertTrue("not playing offline: ${controller.playerError}", playing)
        controller.stop()

        (listed as DownloadedEpisodesState.Success).onToggleDownload("e200101")
        // Deletion uses the same toggle through the Success state; the service is stepped again
        // until the list is empty.
        val deleted = AppDriver.settleUntil(10_000) { service.run(); listedIds().isEmpty() }
        assertTrue("not deleted: ${listedIds()}", deleted)
        scope.cancel()
    }
}
