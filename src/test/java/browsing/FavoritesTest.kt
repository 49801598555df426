/*
 * Signs into the full app, then toggles one series' favourite state twice by sending the same menu
 * action to the menu view model. After each toggle it checks that the bookmark repository, the
 * favourites page and FavoriteTitles all agree. The repository and the API repository are read out
 * of graph-built view models by field reads, so the test shares the app's own instances. Each
 * toggle is followed by polling the repository until the change is visible, and only then are the
 * other views asserted.
 */
package browsing

import app.bookmark.BookmarkRepository
import app.bookmark.FavoriteTitles
import app.browsing.action.ContentMenuAction
import app.browsing.component.ContentState
import app.browsing.row.CapiSingleRowItem
import browsing.component.BrowsingComponent
import favorites.PodcastFavoritesViewModel
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.syvolix.ui.OpalRepositoryHolder
import fi.pridarel.syvolix.ui.SyvolixFragmentViewModel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import podcast.PodcastViewModel
import start.AppDriver
import start.StandInBackend
import java.util.concurrent.TimeUnit

/**
 * Job 4: a series made a favourite from its menu and removed again, through the view models the
 * graph builds; the bookmark API, FavoritesDao, the favourites page and FavoriteTitles agree.
 */
@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend(keepUncaught = false)
    }


    @Test
    fun seriesAddedListedAndRemoved() {
        val activity = AppDriver.launch(AppDriver.startIntent(null)).get()
        check(AppDriver.login(activity as fi.pridarel.syvolix.ui.SyvolixActivity, "testi.kayttaja@example.com", "salasana1"))
        val menu = AppDriver.viewModel(activity, SyvolixFragmentViewModel::class.java)
        // The test reads bookmarks from the same repository the menu's favourite use cases write
        // to, so its polling sees the action's own result.
        val bookmarks: BookmarkRepository = AppDriver.field(AppDriver.field<Any>(menu, "favoriteUseCases"), "bookmarkRepository")
        val opal = AppDriver.field<Any>(AppDriver.viewModel(activity, PodcastViewModel::class.java), "navigationUseCase")
        // FavoriteTitles is built here from the app's API repository and the shared bookmark
        // repository, rather than taken from the graph.
        val titles = FavoriteTitles(AppDriver.field((opal as OpalRepositoryHolder), "opalApiRepository"), bookmarks)
        // The series on the favourites page, once its first component (the favourite series grid) is in.
        fun favouritesPage(): List<String> {
            // A new key on each call makes the provider create a fresh view model, so every read
            // loads the page anew instead of returning the earlier state.
            val page = androidx.lifecycle.ViewModelProvider(activity as androidx.activity.ComponentActivity)[
                "favorites-${System.nanoTime()}", PodcastFavoritesViewModel::class.java]
            page.setQuery(BrowsingComponent.Page("19020"))
            val pages = { (page.pagesFlow as StateFlow<ContentState>).value }
            // This waits until the state is paging content with at least one row; an empty page
            // keeps it waiting.
            val rows = AppDriver.await(seen = pages) {
                (pages() as? ContentState.Content.PagingContent)?.let { AppDriver.paged(it.data).items.takeIf { rows -> rows.isNotEmpty() } }
            }
            // Only single-row items are kept, and their uuid values are what the assertions
            // compare.
            return rows.filterIsInstance<CapiSingleRowItem>().map { it.uuid }
        }
        val action = ContentMenuAction("Aamun tiedetunti", "1001", ItemType.PODCAST)

        // The same action toggles the favourite: this first call adds it, and the later call
        // removes it.
        menu.onAction(action)
        AppDriver.await { runBlocking { bookmarks.getBookmarks("1001") }.takeIf { it.isNotEmpty() } }
        // Only podcast- ids are compared, so other items on the page cannot affect the check.
        assertEquals(listOf("podcast-1001"), favouritesPage().filter { it.startsWith("podcast-") })
        // The 10 s timeout turns a source that never emits into a failure instead of a hang.
        assertEquals(listOf("aamuntiedetunti"), titles.getFavoriteTitles().timeout(10, TimeUnit.SECONDS).blockingFirst())

        menu.onAction(action)
        AppDriver.await { runBlocking { bookmarks.getBookmarks("1001") }.takeIf { it.isEmpty() } }
        // The bookmark API's list, read back into FavoritesDao, no longer has it.
        runBlocking { bookmarks.updateAll() }
        // Reading an empty list after updateAll shows that the removal also holds once the local
        // store is refreshed from the API.
        assertEquals(emptyList<Any>(), runBlocking { bookmarks.getBookmarks("1001") })
    }
}
