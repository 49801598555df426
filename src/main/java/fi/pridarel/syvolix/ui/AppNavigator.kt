/*
 * Turns app navigation actions into route-based NavController navigations and builds the
 * navigation graph those routes point into. setupGraph has to run first, because
 * buildAppBarConfiguration and setupBottomNav both look up the four tab routes in
 * navController.graph, and the graph's get operator throws when a route is absent. navigate
 * dispatches on the kind of action and navigateToContent on the target's item type, and any case
 * with no branch is only logged. The nested ItemTargetNavType and MapNavType let the category and
 * episode-list destinations carry an ItemTarget and a string map as arguments.
 */
package fi.pridarel.syvolix.ui

import account.AccountFragment
import app.browsing.action.BrowseContentAction
import app.browsing.action.ContentAction
import app.browsing.action.LabeledUrlAction
import app.browsing.action.NavigationAction
import app.browsing.action.OpenDebugPage
import app.browsing.action.OpenDownloads
import app.browsing.action.OpenLicenses
import app.browsing.action.OpenLinkAction
import app.browsing.action.OpenListPage
import app.browsing.action.OpenMySupla
import app.browsing.action.OpenSettings
import app.browsing.action.Welcome
import app.browsing.action.OpenTab
import app.browsing.action.TargetAction
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.activity
import androidx.navigation.createGraph
import androidx.navigation.fragment.fragment
import androidx.navigation.get
import androidx.navigation.ui.AppBarConfiguration
import category.CategoryFragment
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import app.navigation.Destination
import app.download.DownloadedEpisodesFragment
import app.episode.EpisodeFragment
import favorites.PodcastFavoritesFragment
import fi.pridarel.browsing.domain.entity.ItemTarget
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.syvolix.R
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import app.ui.lastplayed.LastPlayedFragment
import listpage.ListPageFragment
import logging.Log2 as Logger
import login.LoginPromptFragment
import app.core.navigateAndPopUpTo
import app.core.navigateAnimated
import navigator.DeepLinkFragmentDestinationBuilder
import navigator.DeepLinkFragmentNavigator
import podcast.ComposePodcastFragment
import podcast.PodcastFragment
import app.podcasts.PodcastEpisodesListFragment
import app.podcasts.StaticPageFragment
import radio.RadioBrowsingFragment
import app.search.SearchFragment
import app.settings.SettingsFragment
import app.tabtype.TabType as Tab

/**
 * Maps internal navigation actions to [NavController] destinations,
 * handles tab switching, and bootstraps the navigation graph.
 */
class AppNavigator(private val navController: NavController) {

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    fun buildAppBarConfiguration(): AppBarConfiguration =
        AppBarConfiguration.Builder(
            setOf(
                navController.graph[
                    Destination.TabDestination(Destination.TabDestination.TabType.PodcastsTab).path,
                ].id,
                navController.graph[
                    Destination.TabDestination(Destination.TabDestination.TabType.RadioTab).path,
                ].id,
                navController.graph[
                    Destination.TabDestination(Destination.TabDestination.TabType.FavoritesTab).path,
                ].id,
                navController.graph[
                    Destination.TabDestination(Destination.TabDestination.TabType.SearchTab()).path,
                ].id,
            ),
        ).setOpenableLayout(null).setFallbackOnNavigateUpListener { false }.build()

    /**
     * Picks the destination from the target's item type, not from the action class, so any
     * TargetAction whose target has a matching type reaches the same screen.
     */
    fun navigateToContent(action: TargetAction) {
        when (action.target.type) {
            // Series, syvolix RSS series and podcasts all share the podcast route, so one fragment
            // serves all three types.
            ItemType.SERIES, ItemType.SYVOLIX_SERIES_RSS, ItemType.PODCAST ->
                navController.navigateAnimated(Destination.PodcastDestination(action).path)

            // Episodes get their own slide animations, and single-top launch keeps the screen from
            // gaining a second copy when the episode route is already on top. Any other type falls
            // through to the log and no navigation happens.
            ItemType.PODCAST_EPISODE ->
                navController.navigate(
                    Destination.EpisodeDestination(action).path,
                    NavOptions.Builder()
                        .setEnterAnim(R.anim.slide_in_left)
                        .setExitAnim(R.anim.slide_out_right)
                        .setLaunchSingleTop(true)
                        .build(),
                )

            else -> Logger.log("Unknown content target type: ${action.target.type}")
        }
    }

    /**
     * Object actions such as OpenDownloads are matched by equality, while data-carrying actions
     * are matched with is. BrowseContentAction re-enters this method, and any action with no
     * branch is only logged.
     */
    fun navigate(action: NavigationAction) {
        when (action) {
            is ContentAction -> navController.navigateAnimated(Destination.LastPlayedDestination(action).path)

            is LabeledUrlAction -> navController.navigateAnimated(Destination.PodcastEpisodesDestination(action).path)

            is OpenDebugPage -> navController.navigate(Destination.DebugPageDestination(action.target).path)

            // Downloads, last played, episode lists and categories use navigateAnimated, while the
            // debug page, list pages, settings and My Syvolix use plain navigate with no options.
            OpenDownloads -> navController.navigateAnimated(Destination.DownloadsDestination.path)

            is OpenListPage -> navController.navigate(Destination.ListPageDestination(action).path)

            OpenMySupla -> navController.navigate(Destination.MySyvolixDestination.path)

            // OssLicensesMenuActivity.setActivityTitle is a static setter, so the localized title
            // is set before the activity destination is launched and the screen shows it.
            OpenLicenses -> {
                OssLicensesMenuActivity.setActivityTitle(
                    navController.context.getString(R.string.menu_licenses),
                )
                navController.navigate(Destination.LicensesDestination.path)
            }

            OpenSettings -> navController.navigate(Destination.SettingsDestination.path)

            // Browsing content means opening the podcasts tab, so this goes through the OpenTab
            // branch and gets the same pop-up behavior.
            BrowseContentAction -> navigate(OpenTab(Tab.Podcast))

            // Welcome reuses navigateToRoute, which navigates without options or animation.
            Welcome -> navigateToRoute(Destination.LoginPromptDestination)

            is OpenTab -> {
                // This when is an expression over Tab with no else, so adding a Tab value will not
                // compile until a branch for it is added here.
                val destination =
                    when (action.tabType) {
                        Tab.Podcast -> Destination.TabDestination(Destination.TabDestination.TabType.PodcastsTab)
                        Tab.Radio -> Destination.TabDestination(Destination.TabDestination.TabType.RadioTab)
                        Tab.Favorites -> Destination.TabDestination(Destination.TabDestination.TabType.FavoritesTab)
                        // The search tab opens with a null query, which matches the nullable
                        // s_query argument whose default is null in setupGraph.
                        Tab.Search -> Destination.TabDestination(Destination.TabDestination.TabType.SearchTab(null))
                    }
                // Pops up to the podcasts tab root (inclusive) before opening the tab.
                val tabRoot = Destination.TabDestination(Destination.TabDestination.TabType.PodcastsTab).path
                // The popped route is also the graph's start destination in setupGraph.
                navController.navigateAndPopUpTo(destination.path, tabRoot, inclusive = true)
            }

            is OpenLinkAction -> when (action.target.type) {
                // Category, category-id and grid targets all open CategoryFragment, which receives
                // the action's target through ItemTargetNavType.
                ItemType.PODCAST_CATEGORY, ItemType.PODCAST_CATEGORY_ID, ItemType.GRID ->
                    navController.navigateAnimated(Destination.CategoryDestination(action).path)

                // The target's value becomes the search tab's query. Unlike OpenTab, this branch
                // does not pop back, so the search screen is pushed on top of the current back
                // stack.
                ItemType.SEARCH ->
                    navController.navigate(
                        Destination.TabDestination(
                            Destination.TabDestination.TabType.SearchTab(action.target.value),
                        ).path,
                    )

                else -> Logger.log("Unknown target type: ${action.target.type}")
            }

            else -> Logger.log("Unknown navigate action: $action")
        }
    }

    /**
     * Navigates with whatever path the Destination produces, with no animation or NavOptions.
     */
    fun navigateToRoute(route: Destination) = navController.navigate(route.path)

    /**
     * Assigning graph replaces any graph already set on the controller. The start destination is
     * the podcasts tab, so the app opens there unless a deep link matches another destination.
     */
    fun setupGraph(intent: Intent) = navController.run {
        graph = createGraph(startDestination = Destination.TabDestination(Destination.TabDestination.TabType.PodcastsTab).path) {
            // The podcasts tab is backed by StaticPageFragment and uses a fixed label, not a
            // string resource.
            fragment<StaticPageFragment>(Destination.TabDestination(Destination.TabDestination.TabType.PodcastsTab).path) {
                label = "show_logo"
                // Each deep-link pattern of the podcasts tab is registered, so a matching URI
                // resolves to this tab.
                for (link in Destination.TabDestination(Destination.TabDestination.TabType.PodcastsTab).deepLinks) {
                    deepLink { uriPattern = link }
                }
            }
            fragment<RadioBrowsingFragment>(
                Destination.TabDestination(Destination.TabDestination.TabType.RadioTab).path,
            ) {
                label = context.getString(R.string.radio_title)
            }

            fragment<SearchFragment>(
                Destination.TabDestination(Destination.TabDestination.TabType.SearchTab()).path,
            ) {
                // Nullable with a null default, so the search tab can be opened both from OpenTab
                // with no query and from OpenLinkAction with one.
                argument("s_query") { type = NavType.StringType; nullable = true; defaultValue = null }
            }
            fragment<PodcastFavoritesFragment>(
                Destination.TabDestination(Destination.TabDestination.TabType.FavoritesTab).path,
            ) {
                label = context.getString(R.string.menu_favorites)
            }
            // An activity destination, so navigating to the licenses route starts
            // OssLicensesMenuActivity instead of swapping a fragment.
            activity(Destination.LicensesDestination.path) {
                activityClass = OssLicensesMenuActivity::class
            }
            fragment<AccountFragment>(Destination.MySyvolixDestination.path) {
                label = context.getString(R.string.my_syvolix)
            }
            fragment<SettingsFragment>(Destination.SettingsDestination.path) {
                label = context.getString(R.string.menu_settings)
            }
            fragment<DownloadedEpisodesFragment>(Destination.DownloadsDestination.path) {
                label = context.getString(R.string.downloads)
            }
            fragment<LastPlayedFragment>(Destination.LastPlayedDestination().path) {
                // content_id has neither a default nor nullable set, so this destination expects
                // the route to supply it.
                argument("content_id") { type = NavType.StringType }
                label = context.getString(R.string.menu_lastplayed)
            }

            // The remote config flag is read only when the graph is built. A value fetched later
            // changes nothing until setupGraph runs again, and with no value set getBoolean
            // returns false, which picks PodcastFragment.
            val podcastDestination = Destination.PodcastDestination()
            if (Firebase.remoteConfig.getBoolean("use_compose_layout")) {
                // Both branches register the same route, arguments and deep links, so callers of
                // PodcastDestination do not depend on which fragment is used.
                fragment<ComposePodcastFragment>(podcastDestination.path) {
                    // Both identifiers are nullable, so a podcast route can carry an id, an alias
                    // or both.
                    argument("podcast_id") { type = NavType.StringType; nullable = true }
                    argument("podcast_alias") { type = NavType.StringType; nullable = true }
                    for (link in podcastDestination.deepLinks) {
                        deepLink { uriPattern = link }
                    }
                }
            } else {
                fragment<PodcastFragment>(podcastDestination.path) {
                    argument("podcast_id") { type = NavType.StringType; nullable = true }
                    argument("podcast_alias") { type = NavType.StringType; nullable = true }
                    for (link in podcastDestination.deepLinks) {
                        deepLink { uriPattern = link }
                    }
                }
            }
            fragment<PodcastEpisodesListFragment>(Destination.PodcastEpisodesDestination().path) {
                argument("url") { type = NavType.StringType }
                argument("label") { type = NavType.StringType }
                // The extra parameters go through MapNavType, so in a route string they are parsed
                // from JSON.
                argument("params") { type = MapNavType }
                // A label in braces is filled from the label argument, so the toolbar shows the
                // title that came with the action.
                label = "{label}"
            }
            fragment<CategoryFragment>(Destination.CategoryDestination().path) {
                argument("label") { type = NavType.StringType }
                // The category target travels as an ItemTarget through ItemTargetNavType.
                argument("target") { type = ItemTargetNavType }
                argument("params") { type = MapNavType }
                label = "{label}"
            }
            fragment<ListPageFragment>(Destination.ListPageDestination().path) {
                argument("page_id") { type = NavType.StringType }
                argument("label") { type = NavType.StringType }
                label = "{label}"
            }
            // The debug menu opens a page by its id here.
            fragment<ListPageFragment>(Destination.DebugPageDestination("{page_id}").path) {
                // The debug page reuses ListPageFragment under its own route. It declares only
                // page_id and sets no label, unlike the normal list page.
                argument("page_id") { type = NavType.StringType }
            }
            // Built with DeepLinkFragmentNavigator taken from the provider. getNavigator throws if
            // that navigator has not been added to the provider before setupGraph runs.
            destination(
                DeepLinkFragmentDestinationBuilder(
                    provider.getNavigator(DeepLinkFragmentNavigator::class.java),
                    Destination.EpisodeDestination().path,
                    EpisodeFragment::class,
                ).apply {
                    argument("episode_id") { type = NavType.StringType }
                    // playlist falls back to "NONE", so episode deep links that carry no playlist
                    // still resolve.
                    argument("playlist") { type = NavType.StringType; defaultValue = "NONE" }
                    for (link in Destination.EpisodeDestination().deepLinks) {
                        deepLink { uriPattern = link }
                    }
                },
            )
            // The login prompt uses the same navigator but declares no arguments or deep links.
            destination(
                DeepLinkFragmentDestinationBuilder(
                    provider.getNavigator(DeepLinkFragmentNavigator::class.java),
                    Destination.LoginPromptDestination.path,
                    LoginPromptFragment::class,
                ),
            )
        }
    }

    /**
     * Each menu item's id is the graph id of its tab route, which is what ties a tapped item to
     * its destination. Because of this, the method needs setupGraph to have run.
     */
    fun setupBottomNav(bottomNav: BottomNavigationView) {
        // Clearing first keeps repeated calls from adding duplicate items.
        bottomNav.menu.clear()
        bottomNav.menu.apply {
            // Every item has order 0, so the menu keeps insertion order: podcasts, radio,
            // favorites, search.
            add(
                0,
                navController.graph[
                    Destination.TabDestination(Destination.TabDestination.TabType.PodcastsTab).path,
                ].id,
                0,
                R.string.menu_podcasts,
            ).setIcon(R.drawable.ic_podcasts)
            add(
                0,
                navController.graph[
                    Destination.TabDestination(Destination.TabDestination.TabType.RadioTab).path,
                ].id,
                0,
                R.string.menu_radio,
            ).setIcon(R.drawable.ic_radio)
            add(
                0,
                navController.graph[
                    Destination.TabDestination(Destination.TabDestination.TabType.FavoritesTab).path,
                ].id,
                0,
                R.string.menu_favorites,
            ).setIcon(R.drawable.ic_favorites)
            add(
                0,
                navController.graph[
                    Destination.TabDestination(Destination.TabDestination.TabType.SearchTab()).path,
                ].id,
                0,
                R.string.menu_search,
            ).setIcon(R.drawable.ic_search)
        }
    }

    // -------------------------------------------------------------------------
    // Inner types
    // -------------------------------------------------------------------------

    object ItemTargetNavType : NavType<ItemTarget>(isNullableAllowed = false) {
        /**
         * On API 33 and above the typed getParcelable is used. Older versions read an untyped
         * Parcelable and use a safe cast. In both cases the non-null assertion throws when the key
         * is missing or holds some other type.
         */
        override fun get(bundle: Bundle, key: String): ItemTarget =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(key, ItemTarget::class.java)!!
            } else {
                (bundle.getParcelable<Parcelable>(key) as? ItemTarget)!!
            }

        /**
         * Used when the value arrives as text, for example in a route, and decodes it as JSON with
         * ItemTarget's serializer.
         */
        override fun parseValue(value: String): ItemTarget =
            Json.decodeFromString(ItemTarget.serializer(), value)

        /**
         * Stores the ItemTarget as a Parcelable so that get can read it back.
         */
        override fun put(bundle: Bundle, key: String, value: ItemTarget) =
            bundle.putParcelable("target", value)
    }

    /**
     * Nullable is allowed, so the params argument may be absent or null.
     */
    object MapNavType : NavType<Map<String, String>?>(isNullableAllowed = true) {
        @Suppress("UNCHECKED_CAST")
        override fun get(bundle: Bundle, key: String): Map<String, String>? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above the value is read as a HashMap and cast unchecked to the map
                // type.
                bundle.getSerializable(key, HashMap::class.java) as Map<String, String>?
            } else {
                // On older versions a safe cast to HashMap gives null when the stored value is not
                // one.
                bundle.getSerializable(key) as? HashMap<String, String>
            }

        /**
         * Malformed text yields null instead of throwing. For example, {"a":"b"} parses to a map
         * from a to b, while plain words parse to null.
         */
        override fun parseValue(value: String): Map<String, String>? =
            runCatching {
                Json.decodeFromString(
                    MapSerializer(String.serializer(), String.serializer()),
                    value,
                )
            }.getOrNull()

        /**
         * A null map is stored as an empty HashMap, so after a round trip get returns an empty
         * map, not null. The copy into a HashMap is needed because putSerializable takes a
         * Serializable, and the Map interface is not one.
         */
        override fun put(bundle: Bundle, key: String, value: Map<String, String>?) =
            bundle.putSerializable("params", HashMap(value ?: emptyMap<String, String>()))
    }
}
