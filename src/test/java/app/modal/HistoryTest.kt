package app.modal

import app.browsing.component.ContentState
import app.browsing.row.CapiSingleRowItem
import app.browsing2.SyvolixHistoryRepository
import app.progress.PlaybackProgress
import app.ui.lastplayed.LastPlayedViewModel
import browsing.component.BrowsingComponent
import fi.pridarel.syvolix.ui.SyvolixHomeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.StandInBackend

/**
 * Job 5: listening progress saved through the history use cases the graph builds, posted to the
 * history API, and read back as last played and as the position of the episode.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend(keepUncaught = false)
    }


    @Test
    fun progressPostedIsReadBackAsLastPlayed() {
        val activity = AppDriver.launch(AppDriver.startIntent(null)).get()
        check(AppDriver.login(activity as fi.pridarel.syvolix.ui.SyvolixActivity, "testi.kayttaja@example.com", "salasana1"))
        val home = AppDriver.viewModel(activity, SyvolixHomeViewModel::class.java)
        val history: SyvolixHistoryUseCases = AppDriver.field(home, "syvolixHistoryUseCases")
        val repository: SyvolixHistoryRepository = AppDriver.field(history, "historyRepository")

        // The progress is 30_000 of 60_000 ms, halfway through the episode. runBlocking waits
        // until the save is done, so the queries below run after it.
        runBlocking(Dispatchers.IO) { history.setContentProgress(PlaybackProgress.PodcastEpisode("e200102", 30_000, 60_000)) }

        val lastPlayed = AppDriver.viewModel(activity, LastPlayedViewModel::class.java)
        lastPlayed.setQuery(BrowsingComponent.LastPlayed("19050"))
        // pagesFlow is cast to StateFlow so its current value can be polled without collecting;
        // the await block yields null until that value is a ListContent.
        val pages = { (lastPlayed.pagesFlow as StateFlow<ContentState>).value }
        val state = AppDriver.await(seen = pages) { pages() as? ContentState.Content.ListContent }
        val items = state.data.filterIsInstance<CapiSingleRowItem>()
        // A row's uuid joins the item type and the episode id: episode e200102 shows as
        // podcast_episode-e200102.
        assertEquals(listOf("podcast_episode-e200102"), items.map { it.uuid })

        // first() suspends until the history cache emits an update, so the repository is read only
        // after that update.
        runBlocking(Dispatchers.IO) { home.historyCacheUpdates().first() }
        assertEquals(30_000L, runBlocking(Dispatchers.IO) { repository.getHistoryPosition("e200102") })
    }
}
