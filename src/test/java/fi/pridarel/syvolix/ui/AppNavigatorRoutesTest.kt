/*
 * Launches SyvolixActivity against a StandInBackend shared by the class, then runs each navigator
 * action in turn. After each action it checks the route AppDriver.screen reports, that the shown
 * page has a view, and that nothing uncaught was recorded. Failures are gathered per route instead
 * of thrown, so one broken route does not hide the rest, and all of them are reported together.
 * The licences action is checked last and on its own, because it starts another activity rather
 * than a route.
 */
package fi.pridarel.syvolix.ui

import androidx.navigation.fragment.NavHostFragment
import app.browsing.action.BrowseContentAction
import app.browsing.action.ContentAction
import app.browsing.action.LabeledUrlAction
import app.browsing.action.LinkedItemAction
import app.browsing.action.OpenDownloads
import app.browsing.action.OpenLicenses
import app.browsing.action.OpenLinkAction
import app.browsing.action.OpenListPage
import app.browsing.action.OpenMySupla
import app.browsing.action.OpenSettings
import app.browsing.action.OpenTab
import app.browsing.action.Welcome
import app.navigation.Destination
import app.tabtype.TabType
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import fi.pridarel.browsing.domain.entity.ItemTarget
import fi.pridarel.browsing.domain.entity.ItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppDriver
import start.StandInBackend

/**
 * Every route of AppNavigator's graph opens from the running SyvolixActivity: each is navigated to
 * through the navigator's own calls, and its page is created and resumed without an error.
 * (OpenDebugPage's "debug_page/{id}" is navigated to but is no route of the graph: no page of the
 * program is named for it.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class AppNavigatorRoutesTest {

    companion object {
        /**
         * ClassRule starts one backend for the class, so every navigation reaches the same server,
         * and its port is built into the LabeledUrlAction URL below.
         */
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @Test
    fun everyRouteOpensFromTheStart() {
        // The cast is needed to reach the activity's navigator and throws if the launched activity
        // is of another type.
        val activity = AppDriver.launch(AppDriver.startIntent(null)).get() as SyvolixActivity
        AppDriver.settle(3000)
        val navigator = activity.navigator
        // Each route's page is looked up in this host's child fragment manager.
        val host = activity.supportFragmentManager.findFragmentById(fi.pridarel.syvolix.R.id.nav_host_fragment) as NavHostFragment

        // Each pair is an action and the route pattern expected afterwards. Patterns keep their
        // placeholders, such as {s_query}, and BrowseContentAction expects the same route as the
        // podcasts tab.
        val routes: List<Pair<() -> Unit, String>> = listOf(
            { navigator.navigate(OpenTab(TabType.Radio)) } to "tab/radio",
            { navigator.navigate(OpenTab(TabType.Favorites)) } to "tab/favorites",
            { navigator.navigate(OpenTab(TabType.Search)) } to "tab/search/{s_query}",
            { navigator.navigate(OpenTab(TabType.Podcast)) } to "tab/podcasts",
            { navigator.navigate(OpenMySupla) } to "my_syvolix",
            { navigator.navigate(OpenSettings) } to "settings",
            { navigator.navigate(OpenDownloads) } to "downloads",
            { navigator.navigate(ContentAction("31")) } to "last_played/{content_id}",
            { navigator.navigateToContent(LinkedItemAction(ItemTarget(ItemType.PODCAST, "1001"))) } to
                Destination.PodcastDestination().path,
            { navigator.navigate(LabeledUrlAction("Uusimmat jaksot", "http://127.0.0.1:${backend.port}/capi/api/v2/component/550004", mapOf("limit" to "20"))) } to
                Destination.PodcastEpisodesDestination().path,
            { navigator.navigate(OpenLinkAction(ItemTarget(ItemType.PODCAST_CATEGORY, "tiede"), "Tiede", null)) } to
                Destination.CategoryDestination().path,
            { navigator.navigate(OpenListPage("19050", "Viimeksi kuunnellut")) } to Destination.ListPageDestination().path,
            { navigator.navigateToContent(LinkedItemAction(ItemTarget(ItemType.PODCAST_EPISODE, "e200101"))) } to
                Destination.EpisodeDestination().path,
            { navigator.navigate(Welcome) } to "login_prompt",
            { navigator.navigate(BrowseContentAction) } to "tab/podcasts",
        )
        // runCatching turns any failed assertion or thrown error into a "route: error" line, and
        // mapNotNull keeps only those, so the list is empty exactly when every route passed.
        val failed = routes.mapNotNull { (go, route) ->
            runCatching {
                go()
                AppDriver.settle(1500)
                assertEquals(route, AppDriver.screen(activity))
                // The primary navigation fragment is preferred; when none is set, the last child
                // fragment stands for the page. A missing page or view fails assertNotNull,
                // labelled with the route.
                val page = host.childFragmentManager.primaryNavigationFragment ?: host.childFragmentManager.fragments.lastOrNull()
                assertNotNull(route, page?.view)
                // The uncaught list is checked after every route, so an error recorded during a
                // navigation shows up at the first route checked after it.
                assertTrue("uncaught ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
            }.exceptionOrNull()?.let { "$route: $it" }
        }
        // The joined failure lines, one per route, become the assertion message.
        assertTrue(failed.joinToString("\n"), failed.isEmpty())

        // The licences open as their own activity.
        navigator.navigate(OpenLicenses)
        AppDriver.settle(500)
        // nextStartedActivity gives the intent the activity started through Robolectric's shadow;
        // its component must name OssLicensesMenuActivity.
        assertEquals(OssLicensesMenuActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }
}
