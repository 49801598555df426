package browsing.component

import android.app.Activity
import app.browsing.component.ContentState
import app.browsing.row.CapiRowWithCards
import app.browsing.row.CapiSingleRowItem
import app.browsing.row.ListHeaderRow
import app.browsing.row.MarcePromoRow
import app.browsing.row.PromoViewHolderData
import app.browsing.row.SearchCategoryResult
import app.browsing.row.TabContainerViewHolderData
import app.browsing.row.TeaserViewHolderData
import app.podcasts.PodcastListingViewModel
import androidx.test.core.app.ApplicationProvider
import app.network3.DatabaseModule
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import viewholder.MarkDownViewHolderData
import viewholder.TextDisplayViewHolderData

/**
 * Job 1: a page of the component API loaded by the view models the app's graph builds, mapped to
 * the rows the screens show; the paged list with its cache in PagingDatabase; a missing page.
 */
@RunWith(RobolectricTestRunner::class)
class CapiPageTest {
    companion object {
        private var port = 0

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            port = AppDriver.startBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = AppDriver.stopBackend(port)
    }

    private lateinit var activity: Activity

    @Before
    fun start() {
        activity = AppDriver.launch(AppDriver.startIntent(null)).get()
    }

    private fun load(
        viewModel: CapiBrowsingViewModel,
        query: BrowsingComponent,
        done: (ContentState) -> Boolean = { it !is ContentState.Loading },
    ): ContentState {
        viewModel.setQuery(query)
        val state = { (viewModel.pagesFlow as StateFlow<ContentState>).value }
        return AppDriver.await(seen = state) { state().takeIf(done) }
    }

    @Test
    fun frontPageMapsEachRowType() {
        // The rows come component by component; the page ends with a markdown block.
        val state = load(AppDriver.viewModel(activity, CapiBrowsingViewModel::class.java), BrowsingComponent.Page("5500")) {
            it is ContentState.Content.ListContent && it.data.lastOrNull() is MarkDownViewHolderData
        }

        val rows = (state as ContentState.Content.ListContent).data
        for (type in listOf(PromoViewHolderData::class, TextDisplayViewHolderData::class, CapiRowWithCards::class,
            SearchCategoryResult::class, TeaserViewHolderData::class, MarcePromoRow::class,
            TabContainerViewHolderData::class, CapiSingleRowItem::class, ListHeaderRow::class, MarkDownViewHolderData::class)) {
            assertTrue("no ${type.simpleName} in $rows", rows.any { type.isInstance(it) })
        }
        assertEquals("Tervetuloa", rows.filterIsInstance<TextDisplayViewHolderData>().first().title)
        // A carousel's cards come page by page from its own component query.
        val latest = rows.filterIsInstance<CapiRowWithCards>().first { it.title == "Uusimmat jaksot" }
        val cards = AppDriver.paged(runBlocking { latest.data.first() }).items
        assertTrue("no episode cards in $cards", cards.isNotEmpty())
    }

    @Test
    fun episodeListPagesToTheEndThroughThePageCache() {
        val viewModel = AppDriver.viewModel(activity, PodcastListingViewModel::class.java)
        val state = load(viewModel, BrowsingComponent.Component("3500", emptyMap()))

        val paged = AppDriver.paged((state as ContentState.Content.PagingContent).data, all = true)
        // Every episode of the stand-in's data once, and no page asked after the last.
        assertEquals(18, paged.items.size)
        assertEquals(paged.items.size, paged.items.distinct().size)
        assertTrue("${paged.states}", paged.states!!.append.endOfPaginationReached)
        val database = DatabaseModule().providePagingDatabase(ApplicationProvider.getApplicationContext(), Json)
        database.openHelper.readableDatabase.query("SELECT COUNT(*) FROM cached_items").use {
            it.moveToFirst()
            assertEquals(18, it.getInt(0))
        }
    }

    @Test
    fun pageTheServerDoesNotHaveShowsTheNetworkError() {
        val state = load(AppDriver.viewModel(activity, CapiBrowsingViewModel::class.java), BrowsingComponent.Page("9999"))

        assertTrue("$state", state is ContentState.Availability.Network)
    }
}
