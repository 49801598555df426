/*
 * Defines the app's navigation destinations as a sealed hierarchy in which every subtype supplies
 * a route path string, and some also supply deep-link URIs. Most primary constructors default to
 * brace placeholders such as "{label}", so an instance built with no arguments yields a route
 * pattern. The secondary constructors take browsing actions and fill in real values. Deep links
 * join each base in DeepLinkHosts with a suffix chosen by the destination. Targets and parameter
 * maps are turned into JSON text by the private helpers at the end before they go into category
 * and podcast-episode paths.
 */
package app.navigation

import app.browsing.action.ContentAction
import app.browsing.action.LabeledUrlAction
import app.browsing.action.LinkedItemAction
import app.browsing.action.OpenLinkAction
import app.browsing.action.PageAction2
import app.browsing.action.TargetAction
import logging.Log2 as Log
import fi.pridarel.browsing.domain.entity.ItemTarget
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Each subtype overrides path. The same string serves as a pattern when built from the placeholder
 * defaults and as a concrete route when built from action values.
 */
sealed class Destination {
    abstract val path: String

    // Base URIs that deep links to destinations are built on
    object DeepLinkHosts {
        /**
         * Each suffix a destination adds produces one link per entry here, so three links per
         * suffix.
         */
        val path: List<String> = listOf(
            "https://www.streamapp.example",
            "streamapp:/",
            "streamapp://www.streamapp.example"
        )
    }

    class TabDestination(type: TabType) : Destination() {
        /**
         * The constructor value is the route segment, while the toString overrides give upper-case
         * names that do not depend on it.
         */
        sealed class TabType(val path: String) {
            data object FavoritesTab : TabType("favorites") {
                override fun toString(): String {
                    return "FAVORITES"
                }
            }
            data object RadioTab : TabType("radio") {
                override fun toString(): String {
                    return "RADIO"
                }
            }
            data object PodcastsTab : TabType("podcasts") {
                override fun toString(): String {
                    return "PODCASTS"
                }
            }
            /**
             * The default query keeps the path a pattern. A null query is interpolated as the text
             * "null", giving "tab/search/null".
             */
            data class SearchTab(val query: String? = "{s_query}") : TabType("search") {
                override fun toString(): String {
                    return "SEARCH(query=$query)"
                }
            }
        }

        /**
         * For example, SearchTab("jazz") gives "tab/search/jazz" and RadioTab gives "tab/radio".
         */
        override val path: String = when (val tab = type) {
            is TabType.SearchTab -> "tab/${tab.path}/${tab.query}"
            else -> "tab/${tab.path}"
        }

        companion object

        val deepLinks: List<String> = when (type) {
            TabType.PodcastsTab -> DeepLinkHosts.path.map { "$it/ohjelmat" }
            else -> emptyList()
        }
    }

    class CategoryDestination(
        target: String = "{target}",
        label: String = "{label}",
        params: String = "{params}"
    ) : Destination() {

        /**
         * Values are inserted as built: the target becomes JSON via encodeTarget, and a null
         * params map becomes the JSON text null.
         */
        constructor(action: OpenLinkAction) : this(
            target = encodeTarget(action.target),
            label = action.label,
            params = encodeParams(action.params)
        )

        /**
         * For example, label "Music" gives "category?target={...}&label=Music&params={...}", where
         * the braces hold the encoded JSON.
         */
        override val path: String =
            "category?target=${target}&label=${label}&params=${params}"

        private val deepLinks: List<String> = listOf()

        companion object
    }

    class ListPageDestination(
        id: String = "{page_id}",
        label: String = "{label}"
    ) : Destination() {

        constructor(action: PageAction2) : this(
            id = action.id,
            label = action.label
        )

        /**
         * For example, id "p1" and label "News" give "list_page/p1?label=News".
         */
        override val path: String = "list_page/${id}?label=${label}"

        private val deepLinks: List<String> = listOf()

        companion object
    }

    data object MySyvolixDestination : Destination() {
        private val deepLinks: List<String> = listOf()

        override val path: String = "my_syvolix"

        override fun toString(): String {
            return "MySyvolix"
        }
    }

    data object SettingsDestination : Destination() {
        private val deepLinks: List<String> = listOf()

        override val path: String = "settings"

        override fun toString(): String {
            return "Settings"
        }
    }

    data object LoginPromptDestination : Destination() {
        private val deepLinks: List<String> = listOf()

        override val path: String = "login_prompt"

        override fun toString(): String {
            return "LoginPrompt"
        }
    }

    data object DownloadsDestination : Destination() {
        private val deepLinks: List<String> = listOf()

        override val path: String = "downloads"

        override fun toString(): String {
            return "Downloads"
        }
    }

    data object LicensesDestination : Destination() {
        private val deepLinks: List<String> = listOf()

        override val path: String = "licenses"

        override fun toString(): String {
            return "Licenses"
        }
    }

    class PodcastDestination(
        private val podcastId: String = "{podcast_id}",
        private val podcastAlias: String = "{podcast_alias}"
    ) : Destination() {

        /**
         * Only the id comes from the action; Navigation reads the alias "null" as none, so the id
         * opens the page.
         */
        constructor(action: TargetAction) : this(action.target.value, podcastAlias = "null")

        /**
         * When built from an action with target "abc", this is
         * "podcast?podcast_id=abc&podcast_alias=null".
         */
        override val path: String =
            "podcast?podcast_id=${podcastId}&podcast_alias=${podcastAlias}"

        /**
         * Constructor properties are set before this initializer runs, so buildDeepLinks sees the
         * real id and alias.
         */
        val deepLinks = buildDeepLinks()

        private fun buildDeepLinks(): List<String> {
            // This yields nine links, three per host. When built from an action, the alias-based
            // links contain the literal segment "null".
            return DeepLinkHosts.path.flatMap { host ->
                listOf(
                    "$host/podcast-series/$podcastId",
                    "$host/ohjelmat/$podcastAlias",
                    "$host/podcast/$podcastAlias"
                )
            }
        }

        companion object
    }


    class EpisodeDestination(
        id: String = "{episode_id}",
        playlist: String = "{playlist}"
    ) : Destination() {

        /**
         * The playlist name is used only when the action is a LinkedItemAction with a non-null
         * playlist. Otherwise the text "NONE" is used.
         */
        constructor(action: TargetAction) : this(
            id = action.target.value,
            playlist = (action as? LinkedItemAction)?.playlist?.name ?: "NONE"
        )

        override val path: String = "episode/${id}?playlist=${playlist}"

        /**
         * There is one link per host, for example "streamapp:/episode/e1".
         */
        val deepLinks = DeepLinkHosts.path.map { "$it/episode/${id}" }

        companion object
    }

    class DebugPageDestination(
        id: String
    ) : Destination() {

        /**
         * There is no default id, so this destination has no placeholder pattern form.
         */
        override val path: String = "debug_page/${id}"

        private val deepLinks: List<String> = listOf()

        companion object
    }

    class PodcastEpisodesDestination(
        url: String = "{url}",
        params: String = "{params}",
        label: String = "{label}"
    ) : Destination() {

        constructor(action: LabeledUrlAction) : this(
            url = action.url,
            params = encodeParams(
                params = action.params
            ),
            label = action.label
        )

        /**
         * The label is a path segment, while url and params are query values. The log line runs
         * each time an instance is built, including pattern instances.
         */
        override val path: String =
            "podcast_episodes/$label?url=$url&params=$params".also {
                Log.i("PodcastEpisodesCreated url: $url, params: $params")
            }

        private val deepLinks: List<String> = listOf()

        companion object
    }

    class LastPlayedDestination(
        id: String = "{content_id}"
    ) : Destination() {

        constructor(action: ContentAction) : this(
            id = action.id,
        )

        /**
         * For example, content id "c7" gives "last_played/c7".
         */
        override val path: String =
            "last_played/$id"

        private val deepLinks: List<String> = listOf()

        companion object
    }
}

/**
 * This uses the default Json configuration and needs a serializer for ItemTarget to be available.
 */
private fun encodeTarget(target: ItemTarget): String =
    Json.encodeToString(
        value = target
    )

// Null parameter values are encoded as empty strings
private fun encodeParams(params: Map<String, String?>?): String =
    Json.encodeToString(
        value = params?.mapValues { (_, v) -> v ?: "" },
        serializer = MapSerializer(
            keySerializer = String.serializer(),
            valueSerializer = String.serializer().nullable
        ).nullable
    )
