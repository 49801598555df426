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
import app.modal.SyvolixBrowsingUseCases
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.StandInBackend
import viewholder.MarkDownViewHolderData
import viewholder.TextDisplayViewHolderData

/**
 * Job 1: a page of the component API loaded by the view models the app's graph builds, mapped to
 * the rows the screens show; a component's items page by page to the end; a missing page.
 */
@RunWith(RobolectricTestRunner::class)
class CapiPageTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend(keepUncaught = false)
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
    fun componentPagesToTheEnd() {
        val useCases: SyvolixBrowsingUseCases =
            AppDriver.field(AppDriver.viewModel(activity, CapiBrowsingViewModel::class.java), "browsingUseCases")
        val latest = useCases.capiRepository.getComponentPaging(
            url = "http://127.0.0.1:${backend.port}/capi/api/v2/component/550004",
            params = mapOf("limit" to "5"),
            initialItems = emptyList(),
            pageId = "5500",
        )

        val paged = AppDriver.paged(runBlocking { latest.first() }, all = true)
        // Every episode of the stand-in's data but its one clip, in pages of five, each once, and
        // no page asked after the last.
        assertEquals(17, paged.items.size)
        assertEquals(paged.items.size, paged.items.map { it.id }.distinct().size)
        assertTrue("${paged.states}", paged.states!!.append.endOfPaginationReached)
    }

    @Test
    fun pageTheServerDoesNotHaveShowsTheNetworkError() {
        val state = load(AppDriver.viewModel(activity, CapiBrowsingViewModel::class.java), BrowsingComponent.Page("9999"))

        assertTrue("$state", state is ContentState.Availability.Network)
    }
}
