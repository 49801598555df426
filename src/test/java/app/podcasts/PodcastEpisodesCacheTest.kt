package app.podcasts

import androidx.navigation.fragment.NavHostFragment
import app.browsing.action.LabeledUrlAction
import app.browsing.component.ContentState
import app.browsing.row.CapiSingleRowItem
import app.browsing2.SortOrder
import app.modal.SyvolixBrowsingUseCases
import fi.pridarel.browsing.data.PagingDatabase
import fi.pridarel.syvolix.ui.SyvolixActivity
import androidx.paging.LoadState
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.StandInBackend
import viewholder.ListItem

/**
 * The episode list of a label (podcast_episodes), opened from
 * SyvolixActivity, paged through the page cache in PagingDatabase, and sorted as the user picks.
 */
@RunWith(RobolectricTestRunner::class)
class PodcastEpisodesCacheTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend(keepUncaught = false)
    }

    private val url get() = "http://127.0.0.1:${backend.port}/capi/api/v2/component/t-podcast-episodes-all"

    /** Opens the label's episode list as a "show more" row does, through the activity's navigator. */
    private fun open(): PodcastEpisodesListFragment {
        val activity = AppDriver.launch(AppDriver.startIntent(null)).get() as SyvolixActivity
        AppDriver.settle(1000)
        val params = mapOf("current_series_id" to "1002", "current_series_content_order_direction" to "desc",
            "switch_sorting" to "0", "user_sort" to "", "limit" to "20", "offset" to "0")
        AppDriver.field<fi.pridarel.syvolix.ui.AppNavigator>(activity, "navigator")
            .navigate(LabeledUrlAction("Menneen maailman äänet", url, params))
        AppDriver.settle(500)
        assertEquals("podcast_episodes/{label}?url={url}&params={params}", AppDriver.screen(activity))
        val host = activity.supportFragmentManager.findFragmentById(fi.pridarel.syvolix.R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as PodcastEpisodesListFragment
    }

    /**
     * The titles the list shows once it has read to the end, following each new generation of the
     * paging data as the list does (the cache's page source starts a new one on every write).
     */
    private fun episodes(fragment: PodcastEpisodesListFragment, refresh: Boolean = false): List<String> {
        val presenter = object : PagingDataPresenter<ListItem>(Dispatchers.Main) {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<ListItem>) {}
        }
        val job = CoroutineScope(Dispatchers.Main).launch {
            fragment.viewModel.pagesFlow.filterIsInstance<ContentState.Content.PagingContent>()
                .collectLatest { presenter.collectFrom(it.data) }
        }
        val titles = { presenter.snapshot().items.map { (it as CapiSingleRowItem).title } }
        try {
            if (refresh) {
                // Pulled to refresh once the list shows what it has.
                AppDriver.await { presenter.size.takeIf { it > 0 } }
                val stored = { runBlocking { database(fragment).remoteKeysDao.getByUrl(url) }?.createdAt }
                val before = stored()
                presenter.refresh()
                AppDriver.await { stored().takeIf { it != before } }
            }
            var pulled = 0L
            return AppDriver.await(seen = { "${presenter.loadStateFlow.value}, ${titles()}, cached: ${cachedTitles(database(fragment))}" }) {
                // Read on to the last item, as a list scrolled to its end does.
                if (presenter.size > 0) presenter[presenter.size - 1]
                // Room's page source heeds writes only after its first load, so a cache write landing
                // during that load leaves the list empty or in its old order: its user pulls to refresh.
                if (presenter.loadStateFlow.value?.let { it.refresh is LoadState.NotLoading && it.mediator?.refresh is LoadState.NotLoading } == true &&
                    cachedTitles(database(fragment)).let { it.isNotEmpty() && it != titles() } && System.currentTimeMillis() - pulled > 2000) {
                    pulled = System.currentTimeMillis()
                    presenter.refresh()
                }
                presenter.loadStateFlow.value?.takeIf {
                    it.refresh is LoadState.NotLoading && it.append.endOfPaginationReached &&
                        titles() == cachedTitles(database(fragment))
                }?.let { titles() }
            }
        } finally {
            job.cancel()
        }
    }

    private fun database(fragment: PodcastEpisodesListFragment): PagingDatabase =
        AppDriver.field(AppDriver.field<SyvolixBrowsingUseCases>(fragment.viewModel, "browsingUseCases").capiRepository, "database")

    private fun cachedTitles(database: PagingDatabase): List<String> =
        database.openHelper.readableDatabase.query("SELECT title FROM cached_items WHERE url = ? ORDER BY created_at ASC", arrayOf(url)).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    @Test
    fun episodesOfTheLabelArriveAndAreKeptInThePageCache() {
        val fragment = open()

        val shown = episodes(fragment)

        assertEquals(listOf("Linnojen arkea", "Kirjapainon vallankumous", "Ensimmäinen rautatie", "Hansakauppiaan matkassa"), shown)
        val database = database(fragment)
        assertEquals(shown, cachedTitles(database))
        // The stored key says there is nothing more to ask.
        assertNull(runBlocking { database.remoteKeysDao.getByUrl(url) }!!.nextKey)
    }

    @Test
    fun sortOrderChangeListsOldestFirstOnRefresh() {
        val fragment = open()
        episodes(fragment)

        fragment.viewModel.updateSortOrder(SortOrder.Asc, "1002")
        AppDriver.settle(500)

        assertEquals(SortOrder.Asc, fragment.viewModel.sortOrderState.value)
        // The cache of the list's url is kept for a minute whatever the order: a refresh asks anew.
        assertEquals(listOf("Hansakauppiaan matkassa", "Ensimmäinen rautatie", "Kirjapainon vallankumous", "Linnojen arkea"),
            episodes(fragment, refresh = true))
    }
}
