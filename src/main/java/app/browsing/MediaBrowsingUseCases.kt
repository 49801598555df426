/*
 * Builds media item lists for browsing by fetching a page from the component API, then fetching
 * each page component's item query, and mapping the returned items through the media item mapper.
 * Most public methods are thin wrappers that pick a page id, item limit and episode filter for the
 * shared private fetch-and-map helper. The categories, category and search methods inline their
 * own variants of that flow. Mapping failures are mostly logged and dropped, so a list can come
 * back shorter than the item limit, or empty.
 */
package app.browsing

import androidx.media3.common.MediaItem
import app.componentapi.ComponentApiRepository
import app.browsing.component.Component
import app.browsing.component.Item
import app.content.model.EpisodeFilter
import app.player.media.FavoritesType
import app.player.media.MediaItemMapper
import app.podcast.ClientConfig
import fi.pridarel.browsing.domain.entity.ItemType
import timber.log.Timber

/**
 * Business logic for populating media item lists from the component API.
 */
class MediaBrowsingUseCases(
    private val componentApiRepository: ComponentApiRepository,
    private val mediaItemMapper: MediaItemMapper,
    private val pridarelEnv: ClientConfig,
) {
    /**
     * Makes one page request, then one component request per returned component, in order. A page
     * with three components therefore costs four calls, and the result joins their items in
     * component order. The item limit is sent as a string with each component request, and each
     * component's label text is passed to the mapper with its items.
     */
    private suspend fun getMediaItems(
        pageId: String,
        params: Map<String, String> = mapOf(),
        itemLimit: String = "40",
        itemListType: EpisodeFilter? = null,
    ): List<MediaItem> {
        val components = componentApiRepository.getCapiV2PageSuspend(pageId, "page", params).components
        return components.flatMap { component ->
            val compRequest = component.content.query
            val componentResponse = componentApiRepository.getCapiV2ComponentSuspend(
                compRequest.url,
                compRequest.params,
                itemLimit,
                pageId = pageId,
            )
            // Items that fail to map are logged and skipped
            componentResponse.content.items.mapNotNull { item ->
                runCatching {
                    // The cast sits inside runCatching, so an item that is not an Item is caught
                    // and logged like any other mapping failure.
                    mediaItemMapper.createMediaItem(item as Item, component.label?.text, itemListType)
                }.onFailure {
                    Timber.e(it, "MediaItem mapping error")
                }.getOrNull()
            }
        }
    }

    /**
     * Needs no repository call and isn't suspending; it builds one tab item per entry in the fixed
     * order podcasts, radios, favorites, categories.
     */
    fun getPodcastsRadiosFavoritesCategories(): List<MediaItem> {
        val pages = listOf(
            BrowseTab.PODCASTS,
            BrowseTab.RADIOS,
            BrowseTab.FAVORITES,
            BrowseTab.CATEGORIES,
        )
        return pages.map { page ->
            mediaItemMapper.buildTabMediaItem(page)
        }
    }

    suspend fun getCategoriesPageMediaItems(): List<MediaItem> {
        // Uses the items already embedded in each page component instead of issuing a follow-up
        // component request, so only one call is made.
        return componentApiRepository.getCapiV2PageSuspend("3910", "page", mapOf()).components
            .flatMap { component ->
                component.content.items.mapNotNull { item ->
                    runCatching {
                        mediaItemMapper.createMediaItem(item as Item, component.label?.text)
                    }.onFailure {
                        Timber.e(it, "MediaItem mapping error")
                    }.getOrNull()
                }
            }
    }

    /**
     * Raises the per-component limit to 100 from the default 40.
     */
    suspend fun getFavoritePodcastEpisodes(): List<MediaItem> {
        return getMediaItems(
            pageId = "3940",
            itemLimit = "100",
            itemListType = EpisodeFilter.FAVORITE_EPISODES,
        )
    }

    suspend fun getNewEpisodes(): List<MediaItem> {
        return getMediaItems(
            pageId = "3930",
            itemListType = EpisodeFilter.NEW_EPISODES,
        )
    }

    suspend fun getFavoritesPageMediaItems(): List<MediaItem> {
        val mediaItems = getMediaItems(pageId = "3920", itemLimit = "100")
        // The page is fetched whether or not the user is logged in. When logged in, the two
        // favorites shortcut entries are prepended: five mapped items yield seven, with favorite
        // episodes first and new favorite episodes second.
        return if (pridarelEnv.account.isLoggedIn) {
            val extra = listOf(
                mediaItemMapper.buildFavoritesMediaItem(FavoritesType.FavoriteEpisodes),
                mediaItemMapper.buildFavoritesMediaItem(FavoritesType.FavoritesNewEpisodes),
            )
            extra + mediaItems
        } else {
            mediaItems
        }
    }

    suspend fun getMediaItemsOfCategory(categoryId: String): List<MediaItem> {
        // Page type is the category query parameter with underscores turned into hyphens
        val pageType = ItemType.PODCAST_CATEGORY_ID.toQueryParam()
            .replace("", "")
            .replace("_", "-")
        return componentApiRepository.getCapiV2PageSuspend(categoryId, pageType, mapOf()).components
            .flatMap { component ->
                val compRequest = component.content.query
                // The limit is fixed at 40, the category id is sent as pageId, and no component
                // label is passed to the mapper.
                val componentResponse = componentApiRepository.getCapiV2ComponentSuspend(
                    compRequest.url,
                    compRequest.params,
                    "40",
                    pageId = categoryId,
                )
                componentResponse.content.items.mapNotNull { item ->
                    runCatching {
                        mediaItemMapper.createMediaItem(item as Item, itemListType = null)
                    }.onFailure {
                        Timber.e(it, "MediaItem mapping error")
                    }.getOrNull()
                }
            }
    }

    /**
     * Sends the podcast id as a page parameter. The playable search lookup calls this with limit
     * "1" to get a single episode.
     */
    suspend fun getPodcastMediaItems(podcastId: String, limit: String = "40"): List<MediaItem> {
        return getMediaItems(
            pageId = "",
            params = mapOf("current_podcast_id" to podcastId),
            itemLimit = limit,
            itemListType = EpisodeFilter.NONE,
        )
    }

    suspend fun getPopularMediaItems(): List<MediaItem> {
        return getMediaItems(pageId = "3500", itemLimit = "24")
    }

    suspend fun getRecommendedMediaItems(): List<MediaItem> {
        return getMediaItems("3800")
    }

    suspend fun getSearchResultPlayableMediaItem(searchTerm: String): MediaItem? {
        val searchPageId = "3700"
        val searchComponents = componentApiRepository.getCapiV2PageSuspend(
            id = searchPageId,
            type = "page",
            params = mapOf("search_term" to searchTerm),
        ).components
        // Search results sit one level deeper: each item in a component response is itself a
        // component whose items are flattened. These casts run outside runCatching, so an
        // unexpected item type throws out of the method instead of being skipped.
        val searchItems = searchComponents.flatMap { component ->
            val compRequest = component.content.query
            val componentResponse = componentApiRepository.getCapiV2ComponentSuspend(
                compRequest.url,
                compRequest.params,
                "1",
                pageId = searchPageId,
            )
            componentResponse.content.items.flatMap { item ->
                (item as Component).content.items.map { it as Item }
            }
        }
        // Only the first result is used. If no component returns anything, null is returned
        // without further calls.
        val item = searchItems.firstOrNull() ?: return null
        // A podcast link resolves to the podcast's first episode
        return if (!item.isPodcastLink) {
            mediaItemMapper.createMediaItem(item)
        } else {
            // A podcast link whose episode list maps to nothing also yields null.
            getPodcastMediaItems(item.id, "1").firstOrNull()
        }
    }

    suspend fun getSearchResultsPageMediaItems(searchTerm: String): List<MediaItem> {
        val searchPageId = "3700"
        val searchComponents = componentApiRepository.getCapiV2PageSuspend(
            id = searchPageId,
            type = "page",
            params = mapOf("search_term" to searchTerm),
        ).components
        val searchItems = searchComponents.flatMap { component ->
            val compRequest = component.content.query
            val componentResponse = componentApiRepository.getCapiV2ComponentSuspend(
                compRequest.url,
                compRequest.params,
                "12",
                pageId = searchPageId,
            )
            componentResponse.content.items.flatMap { item ->
                (item as Component).content.items.map { it as Item }
            }
        }
        // Podcast links here are mapped as they stand rather than resolved to an episode, and each
        // failed item is skipped on its own.
        return searchItems.mapNotNull { item ->
            runCatching {
                mediaItemMapper.createMediaItem(item, itemListType = EpisodeFilter.NONE)
            }.onFailure {
                Timber.e(it, "MediaItem mapping error")
            }.getOrNull()
        }
    }
}
