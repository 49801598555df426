package app.search

import app.browsing.row.CapiSingleRowItem
import app.modal.AppBrowsingUseCases
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.StandInBackend
import stubs.backend.BackendServer

/** Job 3: the search page's view model asks the stand-in's search and shows what matches. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend(keepUncaught = false)
    }


    @Test
    fun queryShowsTheMatchingSeriesAndEpisodes() {
        val activity = AppDriver.launch(AppDriver.startIntent(null)).get()
        val viewModel = AppDriver.viewModel(activity, SearchViewModel::class.java)
        val states = mutableListOf<SearchViewState>()
        // Collection starts before the query is set, so the states the query produces are captured
        // in order; lastOrNull below picks the newest one.
        val job = CoroutineScope(Dispatchers.Main).launch { viewModel.searchState().collect { states += it } }

        viewModel.setSearchQuery("tiede")
        val results = AppDriver.await(seen = { states }) { states.lastOrNull() as? SearchViewState.SearchResults }
        // Only single-row items are kept from the paged result; other row types are dropped before
        // the checks.
        val items = AppDriver.paged(results.result).items.filterIsInstance<CapiSingleRowItem>()
        job.cancel()

        assertEquals("tiede", results.searchQuery)
        assertTrue("$items", items.any { it.uuid == "podcast-1001" })
        assertTrue("$items", items.any { it.uuid.startsWith("podcast_episode-") })
        assertTrue("$items", items.none { it.uuid == "podcast-1003" })
    }

    @Test
    fun queryFindingNothingSaysSoAboveTheCategories() {
        val activity = AppDriver.start()
        assertTrue(AppDriver.click(activity, "Search"))
        AppDriver.settle(1000)
        assertTrue(AppDriver.type(activity, "Search podcasts and episodes", "qxzw"))
        // An empty result still shows the categories under the message, such as Tiede ja
        // tekniikka.
        AppDriver.shows(activity, "Nothing was found.")
        AppDriver.shows(activity, "Tiede ja tekniikka")
    }

    @Test
    fun blankQueryFindsNothingWithoutAServer() {
        val activity = AppDriver.launch(AppDriver.startIntent(null)).get()
        val useCases: AppBrowsingUseCases =
            AppDriver.field(AppDriver.viewModel(activity, SearchViewModel::class.java), "browsingUseCases")
        // With the stand-in stopped, any request would fail.
        BackendServer.stop(backend.port)
        try {
            // The query is whitespace only; the use case must answer it with an empty list without
            // reaching the server.
            assertEquals(emptyList<Any>(), runBlocking { useCases.getSearchResults("   ") })
        } finally {
            // The backend is restarted in finally because it is class-wide and the other tests
            // share it.
            BackendServer.start(backend.port)
        }
    }
}
