package fi.pridarel.syvolix.ui

import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import app.crashreports.CrashReportsBottomSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import start.AppDriver
import start.StandInBackend

/**
 * The main screen's jobs, from SyvolixActivity as its intents start it, against the stand-in
 * backend: the start tab, radio, favourites and search tabs, the bottom navigation with back, the
 * deep links and the radio VIEW intents.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class MainScreenTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
        const val PODCAST_ROUTE = "podcast?podcast_id={podcast_id}&podcast_alias={podcast_alias}"
    }

    @get:Rule val playback = AppDriver.playback()

    @After
    fun noUncaught() {
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }

    private fun start(url: String? = null): SyvolixActivity {
        val activity = AppDriver.launch(AppDriver.startIntent(url)).get() as SyvolixActivity
        AppDriver.settle(4000)
        return activity
    }

    private fun SyvolixActivity.click(text: String, wait: Long = 3000) {
        assertTrue("nothing shows \"$text\": ${AppDriver.texts(this)}", AppDriver.click(this, text))
        AppDriver.settle(wait)
    }

    private fun SyvolixActivity.arguments() =
        (supportFragmentManager.findFragmentById(fi.pridarel.syvolix.R.id.nav_host_fragment) as NavHostFragment)
            .navController.currentBackStackEntry?.arguments

    /** The item last handed to the player, while it is to play (the player service outlives a test). */
    private fun SyvolixActivity.playing(): String? = controller?.takeIf { it.playWhenReady && it.mediaItemCount > 0 }
        ?.let { it.getMediaItemAt(it.mediaItemCount - 1).mediaId }

    /** The live stream's clock time at the play position (its window's start and the position in it), while it plays. */
    private fun SyvolixActivity.playedTime(): Long? = controller?.takeIf { it.isPlaying }?.let { c ->
        c.currentTimeline.getWindow(c.currentMediaItemIndex, androidx.media3.common.Timeline.Window()).windowStartTimeMs
            .takeIf { it != androidx.media3.common.C.TIME_UNSET }?.plus(c.currentPosition)
    }

    @Test
    fun startTabSeriesClickOpensItsPage() {
        val activity = start()
        assertEquals("tab/podcasts", AppDriver.screen(activity))
        // The crash-report question is asked once, however often the settings store changes.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is CrashReportsBottomSheet })

        activity.click("Aamun tiedetunti")

        assertEquals(PODCAST_ROUTE, AppDriver.screen(activity))
        assertEquals("1001", activity.arguments()?.getString("podcast_id"))
    }

    @Test
    fun radioTabListsChannelsAndClickPlaysOne() {
        val activity = start()
        activity.click("Radio")

        assertEquals("tab/radio", AppDriver.screen(activity))
        val texts = AppDriver.texts(activity)
        for (channel in listOf("Radio Aalto", "Radio Klassika", "Radio Rock")) {
            assertTrue("\"$channel\" not shown in $texts", channel in texts)
        }

        activity.click("Radio Klassika")
        assertEquals("32", activity.playing())
    }

    @Test
    fun favouritesTabWithoutFavouritesShowsItsEmptyPage() {
        val activity = start()
        activity.click("Favourites")

        assertEquals("tab/favorites", AppDriver.screen(activity))
        val texts = AppDriver.texts(activity)
        assertTrue(texts.toString(), "Favourite podcasts" in texts)
        // The page's personal rows are empty for a guest, who sees its sign-in hint; no error.
        AppDriver.shows(activity, "Kirjaudu sisään, niin suosikkisarjasi näkyvät tässä.")
        assertFalse(texts.toString(), texts.any { "internet connection" in it })
    }

    @Test
    fun searchTabShowsResultsOfTheQueryAndNoneWhenCleared() {
        val activity = start()
        activity.click("Favourites", wait = 1000)
        activity.click("Search")
        assertEquals("tab/search/{s_query}", AppDriver.screen(activity))
        // The tab names itself; the title of the tab before it is gone.
        assertFalse(AppDriver.texts(activity).toString(), "Favourite podcasts" in AppDriver.texts(activity))

        val field = AppDriver.roots(activity).flatMap { views(it) }.filterIsInstance<EditText>().first { it.isShown }
        field.setText("tiede")
        AppDriver.settle(3000)
        assertTrue(AppDriver.texts(activity).toString(), "Aamun tiedetunti" in AppDriver.texts(activity))

        field.setText("")
        AppDriver.settle(3000)
        val texts = AppDriver.texts(activity)
        assertFalse(texts.toString(), "Aamun tiedetunti" in texts)
        // An empty query lists the search page's categories again.
        assertTrue(texts.toString(), "Selaa kategorioita" in texts)
    }

    @Test
    fun bottomNavigationSwitchesTabsAndBackReturnsToTheStartTab() {
        val activity = start()
        activity.click("Aamun tiedetunti")
        assertEquals(PODCAST_ROUTE, AppDriver.screen(activity))

        activity.click("Radio")
        assertEquals("tab/radio", AppDriver.screen(activity))
        activity.click("Favourites")
        assertEquals("tab/favorites", AppDriver.screen(activity))

        // A tab is not stacked on another: back goes to the start tab, whose state is not kept
        // (the series page opened on it is gone).
        activity.onBackPressedDispatcher.onBackPressed()
        AppDriver.settle(1000)
        assertEquals("tab/podcasts", AppDriver.screen(activity))
        activity.onBackPressedDispatcher.onBackPressed()
        AppDriver.settle(500)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deepLinksOpenTheirScreens() {
        val links = listOf(
            "https://www.streamapp.example/ohjelmat" to "tab/podcasts",
            "https://www.streamapp.example/podcast-series/1001" to PODCAST_ROUTE,
            // "streamapp:/" + "/podcast/..." : the first path word is the host, as in the radio links.
            "streamapp://podcast/aamun-tiedetunti" to PODCAST_ROUTE,
            "streamapp://www.streamapp.example/ohjelmat/aamun-tiedetunti" to PODCAST_ROUTE,
            "streamapp://episode/e200101" to "episode/{episode_id}?playlist={playlist}",
        )
        for ((url, route) in links) {
            val activity = start(url)
            assertEquals(url, route, AppDriver.screen(activity))
            val arguments = activity.arguments()
            val id = arguments?.getString("podcast_id") ?: arguments?.getString("podcast_alias")
                ?: arguments?.getString("episode_id")
            assertEquals(url, url.substringAfterLast('/').takeIf { route != "tab/podcasts" }, id)
            activity.finish()
        }
    }

    @Test
    fun radioViewIntentPlaysTheChannel() {
        val activity = start("streamapp://radio/33")
        assertEquals("33", activity.playing())
        // The channel's live stream plays: the time it is at moves on with the clock.
        val from = AppDriver.await(seen = { activity.controller?.playerError }) { activity.playedTime() }
        AppDriver.settle(2000)
        assertTrue("${activity.controller?.playerError}", (activity.playedTime() ?: from) - from >= 1500)
        activity.finish()

        val web = start("https://www.streamapp.example/radio/31")
        assertEquals("31", web.playing())
        web.finish()

        // A radio link without a channel plays nothing and says so.
        val bare = start("streamapp://radio")
        assertEquals(bare.getString(fi.pridarel.syvolix.R.string.radio_channel_missing), ShadowToast.getTextOfLatestToast())
    }

    private fun views(view: android.view.View): List<android.view.View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { group ->
            (0 until group.childCount).flatMap { views(group.getChildAt(it)) }
        } ?: emptyList())
}
