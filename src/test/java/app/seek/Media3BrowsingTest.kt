package app.seek

import android.content.ComponentName
import androidx.media3.session.MediaBrowser
import androidx.media3.session.SessionToken
import androidx.test.core.app.ApplicationProvider
import fi.pridarel.syvolix.player.SyvolixPlayerService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.StandInBackend

/**
 * Job 4: a media browser (as Android Auto) connects to SyvolixPlayerService and browses the
 * library tree (its podcasts, radio and categories tabs) and searches, through the MediaLibrarySession callbacks and Media3Browsing, with
 * the stand-in's pages.
 */
@RunWith(RobolectricTestRunner::class)
class Media3BrowsingTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @After
    fun stopServices() = AppDriver.stopServices()

    private fun connect(): MediaBrowser {
        AppDriver.bindSessionServices()
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val future = MediaBrowser.Builder(context, SessionToken(context, ComponentName(context, SyvolixPlayerService::class.java)))
            .buildAsync()
        assertTrue("browser not connected", AppDriver.settleUntil(10_000) { future.isDone })
        return future.get()
    }

    private fun <T> await(future: com.google.common.util.concurrent.ListenableFuture<T>): T {
        assertTrue("no answer", AppDriver.settleUntil(15_000) { future.isDone })
        return future.get()
    }

    @Test
    fun browseTreeAndSearch() {
        val browser = connect()

        // Any browser but Android Auto's projection gets the empty root.
        val root = await(browser.getLibraryRoot(null)).value!!
        assertEquals("emptyRoot", root.mediaId)

        // The tree Android Auto browses: the tabs, a tab's episodes, a series' playable episodes.
        val tabs = await(browser.getChildren("mediaRoot", 0, 100, null)).value!!
        assertTrue(tabs.map { it.mediaId }.toString(), tabs.map { it.mediaId }.containsAll(listOf("podcastsTab", "radiosTab")))
        assertTrue(tabs.all { it.mediaMetadata.isBrowsable == true })
        val podcasts = await(browser.getChildren("podcastsTab", 0, 100, null)).value!!
        assertTrue(podcasts.map { it.mediaMetadata.title }.toString(), podcasts.isNotEmpty() && podcasts.all { it.mediaMetadata.isPlayable == true })
        val episodes = await(browser.getChildren("PodcastSeries;1001", 0, 100, null)).value!!
        assertTrue(episodes.map { it.mediaId }.toString(), episodes.map { it.mediaId }.containsAll(listOf("e200101", "e200102")))

        // The radio tab lists the channels; the categories tab each category, which opens its series.
        val radios = await(browser.getChildren("radiosTab", 0, 100, null)).value!!
        assertEquals(listOf("Radio Aalto", "Radio Klassika", "Radio Rock"), radios.map { it.mediaMetadata.title.toString() })
        assertTrue(radios.all { it.mediaMetadata.isPlayable == true })
        val categories = await(browser.getChildren("categoriesTab", 0, 100, null)).value!!
        assertEquals(listOf("Tiede ja tekniikka", "Historia", "Viihde ja huumori", "Urheilu"), categories.map { it.mediaMetadata.title.toString() })
        val history = await(browser.getChildren(categories[1].mediaId, 0, 100, null)).value!!
        assertEquals(listOf("Menneen maailman äänet", "Syvät vedet (Plus)"), history.map { it.mediaMetadata.title.toString() })

        // Search: the session is told the result, then the browser fetches it.
        await(browser.search("tiede", null))
        val results = await(browser.getSearchResult("tiede", 0, 100, null)).value!!
        assertTrue(results.map { it.mediaMetadata.title }.toString(),
            results.any { it.mediaMetadata.title.toString().contains("tiede", ignoreCase = true) })
        browser.release()
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }
}
