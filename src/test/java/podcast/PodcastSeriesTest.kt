/*
 * Loads series 1001 through the PodcastViewModel of a launched activity and checks the rows it
 * publishes: the series header's title, then the episode rows' uuids in descending and then
 * ascending order. episodes() waits on the current value of pagesFlow until the list ends with a
 * CapiRowWithCards and an optional extra condition holds. It returns all rows together with the
 * episode uuids.
 */
package podcast

import android.os.Bundle
import app.browsing.component.ContentState
import app.browsing.row.CapiRowWithCards
import app.browsing.row.CapiSeriesHeaderViewholderData
import app.browsing.row.CapiSingleRowItem
import app.browsing2.SortOrder
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.StandInBackend

/** Job 2: a series page with its episodes, in the order the series page asks, from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PodcastSeriesTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend(keepUncaught = false)
    }


    /** The rows once the page is complete (it ends with the related series carousel), and its episodes. */
    private fun episodes(viewModel: PodcastViewModel, after: (ContentState) -> Boolean = { true }): Pair<List<Any>, List<String>> {
        // pagesFlow is cast to StateFlow so its current value can be read without collecting it.
        val pages = { (viewModel.pagesFlow as StateFlow<ContentState>).value }
        val state = AppDriver.await(seen = pages) {
            // takeIf turns any other state into null, and only a ListContent whose last row is a
            // CapiRowWithCards and which passes after() is returned.
            pages().takeIf { it is ContentState.Content.ListContent && it.data.lastOrNull() is CapiRowWithCards && after(it) }
                as ContentState.Content.ListContent?
        }
        return state.data to state.data.filterIsInstance<CapiSingleRowItem>().map { it.uuid }
    }

    @Test
    fun seriesShowsItsEpisodesNewestFirstThenOldestFirst() {
        val activity = AppDriver.launch(AppDriver.startIntent(null)).get()
        val viewModel = AppDriver.viewModel(activity, PodcastViewModel::class.java)

        viewModel.loadArguments(Bundle().apply { putString("podcast_id", "1001") })
        val (rows, newestFirst) = episodes(viewModel)

        assertEquals("Aamun tiedetunti", rows.filterIsInstance<CapiSeriesHeaderViewholderData>().single().title)
        // Builds the five expected uuids: for it = 103, it − 100 = 3 formats as 03, giving
        // podcast_episode-e200103.
        val ids = (101..105).map { "podcast_episode-e2001%02d".format(it - 100) }
        assertEquals(ids.reversed(), newestFirst)

        viewModel.updateSortOrder(SortOrder.Asc)
        // The descending list is already complete, so without the extra check episodes() could
        // return it at once; the check waits until the first episode uuid is ids.first().
        val (_, oldestFirst) = episodes(viewModel) {
            (it as ContentState.Content.ListContent).data.filterIsInstance<CapiSingleRowItem>().firstOrNull()?.uuid == ids.first()
        }
        assertEquals(ids, oldestFirst)
    }
}
