/*
 * Media3 library-browsing requests are answered here by mapping a parent id onto browsing use
 * cases that return MediaItem lists. getRoot decides which root a connecting controller sees, and
 * getChildren sends fixed tab ids and "<type>;<id>" child ids to private loaders. Each loader
 * sends a screen view and logs an analytics event before querying the use cases. Any failure is
 * replaced by a single text-display item holding the unknown-error string. refresh wraps history
 * synchronization in a flow that runs on the injected IO dispatcher and logs its errors.
 */
package app.seek

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.session.MediaSession
import app.R
import app.analytics.AnalyticsEvent
import app.analytics.FirebaseTracker
import app.analytics.ParamKey
import app.browsing.MediaBrowsingUseCases
import app.modal.SyvolixHistoryUseCases
import app.player.media.BrowseNodeType
import app.player.media.MediaItemMapper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import timber.log.Timber

/**
 * applicationContext is used here only to resolve screen names and the error text; all blocking
 * work is left to the use cases, except in refresh, which moves onto ioDispatcher.
 */
class Media3Browsing(
    private val media3BrowsingUseCases: MediaBrowsingUseCases,
    private val mediaItemMapper: MediaItemMapper,
    private val syvolixHistoryUseCases: SyvolixHistoryUseCases,
    private val applicationContext: Context,
    private val ioDispatcher: CoroutineDispatcher
) {
    suspend fun getChildren(
        parentId: String
    ): List<MediaItem> {
        // "emptyRoot" and "textDisplayMediaItem" have no children, so a controller on the empty
        // root, or one opening an error item, gets an empty list.
        return when (parentId) {
            "categoriesTab" -> getCategoriesTabItems()
            "favoritesTab" -> getFavoritesTabItems()
            "favoriteEpisodesMediaItem" -> getFavoriteEpisodesItems()
            "favoritesNewEpisodesMediaItem" -> getFavoritesNewEpisodesItems()
            "podcastsTab" -> getPodcastsTabItems()
            "radiosTab" -> getRadiosTabItems()
            "emptyRoot" -> emptyList()
            "textDisplayMediaItem" -> emptyList()
            "mediaRoot" -> getRootItems()
            else -> {
                // Child ids have the form "<node type>;<id>"
                val keys = parentId.split(";")
                if(keys.firstOrNull() == null || keys.lastOrNull() == null) {
                    return emptyList()
                }
                // For "Category;42" the split gives ["Category", "42"]: the first part picks the
                // branch and the last part is the id. With "PodcastSeries;a;b" the id becomes "b".
                // A string without ";" is its own first and last part.
                return when (keys.first()) {
                    // Matching depends on the exact toString() text of each BrowseNodeType, so the
                    // code that builds these child ids must produce the same text.
                    BrowseNodeType.PodcastSeries.toString() -> getPodcastEpisodeItems(keys.last())
                    BrowseNodeType.Category.toString() -> getItemsOfCategory(keys.last())
                    else -> emptyList()
                }
            }
        }
    }

    /**
     * The && short-circuits, so the validator runs first. Only a validated controller whose
     * package is the Android Auto projection package gets the full root. Every other controller
     * gets the empty root, whose children getChildren resolves to an empty list.
     */
    fun getRoot(packageValidator: PackageValidator, browser: MediaSession.ControllerInfo): MediaItem {
        return if (
            packageValidator.isAllowed(browser.packageName, browser.uid) &&
            browser.packageName == "com.google.android.projection.gearhead"
        ) {
            mediaItemMapper.buildMediaRootMediaItem()
        } else {
            mediaItemMapper.buildEmptyRootMediaItem()
        }
    }

    suspend fun getSearchResultPlayable(
        searchTerm: String
    ): MediaItem? {
        // Unlike the browse loaders, this path has no runCatching. Exceptions from the use case
        // reach the caller, and the nullable result is passed through unchanged.
        FirebaseTracker.logEvent(AnalyticsEvent.ANDROID_AUTO_GET_VOICE_SEARCH_RESULT)

        return media3BrowsingUseCases.getSearchResultPlayableMediaItem(searchTerm)
    }

    suspend fun getSearchResults(
        searchTerm: String
    ): List<MediaItem> {
        val screenName = applicationContext.getString(R.string.android_auto_get_all_search_results_screen_name)
        FirebaseTracker.sendAutoScreenView(screenName)
        FirebaseTracker.logEvent(
            AnalyticsEvent.ANDROID_AUTO_GET_ALL_SEARCH_RESULTS,
            screenName = screenName
        )

        // runCatching catches every Throwable from the suspended call, including cancellation. The
        // getOrDefault argument is evaluated eagerly, so the error item is built and the string is
        // resolved even when the call succeeds.
        return runCatching {
            media3BrowsingUseCases.getSearchResultsPageMediaItems(searchTerm)
        }.getOrDefault(
            listOf(mediaItemMapper.buildTextDisplayMediaItem(applicationContext.getString(R.string.unknown_error)))
        )
    }

    /**
     * The flow is cold, so nothing syncs until it is collected. catch logs the failure and ends
     * the flow normally, so collectors never see the exception. flowOn moves the synchronization
     * and catch onto ioDispatcher.
     */
    fun refresh(): Flow<Unit> = syvolixHistoryUseCases
        .synchronizeWithBackend()
        .catch { Timber.e(it, "Synchronizing history failed") }
        .flowOn(ioDispatcher)

    /**
     * This loader is neither suspending nor wrapped in runCatching, so a failure in the use case
     * propagates out of getChildren for "mediaRoot". It logs only the launch event and sends no
     * screen view.
     */
    private fun getRootItems(): List<MediaItem> {
        FirebaseTracker.logEvent(AnalyticsEvent.ANDROID_AUTO_LAUNCHED)

        return media3BrowsingUseCases.getPodcastsRadiosFavoritesCategories()
    }

    /**
     * Every tab loader follows the same order: it resolves the screen name, sends the screen view,
     * logs the event with that name, then queries and falls back to the error item.
     */
    private suspend fun getCategoriesTabItems(): List<MediaItem> {
        val screenName = applicationContext.getString(R.string.android_auto_categories_tab_screen_name)
        FirebaseTracker.sendAutoScreenView(screenName)
        FirebaseTracker.logEvent(
            AnalyticsEvent.ANDROID_AUTO_CATEGORIES_TAB_LOAD,
            screenName = screenName
        )

        return runCatching {
            media3BrowsingUseCases.getCategoriesPageMediaItems()
        }.getOrDefault(
            listOf(mediaItemMapper.buildTextDisplayMediaItem(applicationContext.getString(R.string.unknown_error)))
        )
    }

    private suspend fun getFavoritesTabItems(): List<MediaItem> {
        val screenName = applicationContext.getString(R.string.android_auto_favorites_tab_screen_name)
        FirebaseTracker.sendAutoScreenView(screenName)
        FirebaseTracker.logEvent(
            AnalyticsEvent.ANDROID_AUTO_FAVORITES_TAB_LOAD,
            screenName = screenName
        )

        return runCatching {
            media3BrowsingUseCases.getFavoritesPageMediaItems()
        }.getOrDefault(
            listOf(mediaItemMapper.buildTextDisplayMediaItem(applicationContext.getString(R.string.unknown_error)))
        )
    }

    private suspend fun getFavoriteEpisodesItems(): List<MediaItem> {
        val screenName = applicationContext.getString(R.string.android_auto_favorite_episodes_screen_name)
        FirebaseTracker.sendAutoScreenView(screenName)
        FirebaseTracker.logEvent(
            AnalyticsEvent.ANDROID_AUTO_FAVORITE_EPISODES_LOAD,
            screenName = screenName
        )

        return runCatching {
            media3BrowsingUseCases.getFavoritePodcastEpisodes()
        }.getOrDefault(
            listOf(mediaItemMapper.buildTextDisplayMediaItem(applicationContext.getString(R.string.unknown_error)))
        )
    }

    private suspend fun getFavoritesNewEpisodesItems(): List<MediaItem> {
        val screenName = applicationContext.getString(R.string.android_auto_favorites_new_episodes_screen_name)
        FirebaseTracker.sendAutoScreenView(screenName)
        FirebaseTracker.logEvent(
            AnalyticsEvent.ANDROID_AUTO_FAVORITES_NEW_EPISODES_LOAD,
            screenName = screenName
        )

        return runCatching {
            media3BrowsingUseCases.getNewEpisodes()
        }.getOrDefault(
            listOf(mediaItemMapper.buildTextDisplayMediaItem(applicationContext.getString(R.string.unknown_error)))
        )
    }

    /**
     * The podcasts tab is filled from the popular-items query.
     */
    private suspend fun getPodcastsTabItems(): List<MediaItem> {
        val screenName = applicationContext.getString(R.string.android_auto_podcasts_tab_screen_name)
        FirebaseTracker.sendAutoScreenView(screenName)
        FirebaseTracker.logEvent(
            AnalyticsEvent.ANDROID_AUTO_PODCASTS_TAB_LOAD,
            screenName = screenName
        )

        return runCatching {
            media3BrowsingUseCases.getPopularMediaItems()
        }.getOrDefault(
            listOf(mediaItemMapper.buildTextDisplayMediaItem(applicationContext.getString(R.string.unknown_error)))
        )
    }

    /**
     * The radios tab is filled from the recommended-items query.
     */
    private suspend fun getRadiosTabItems(): List<MediaItem> {
        val screenName = applicationContext.getString(R.string.android_auto_radios_tab_screen_name)
        FirebaseTracker.sendAutoScreenView(screenName)
        FirebaseTracker.logEvent(
            AnalyticsEvent.ANDROID_AUTO_RADIOS_TAB_LOAD,
            screenName = screenName
        )

        return runCatching {
            media3BrowsingUseCases.getRecommendedMediaItems()
        }.getOrDefault(
            listOf(mediaItemMapper.buildTextDisplayMediaItem(applicationContext.getString(R.string.unknown_error)))
        )
    }

    /**
     * The category id comes from the last segment of the child id and is also logged under
     * ParamKey.CATEGORY_ID. Here the screen name is passed positionally as the third argument.
     */
    private suspend fun getItemsOfCategory(
        categoryId: String
    ): List<MediaItem> {
        val screenName = applicationContext.getString(R.string.android_auto_items_of_category_screen_name)
        FirebaseTracker.sendAutoScreenView(screenName)
        FirebaseTracker.logEvent(
            AnalyticsEvent.ANDROID_AUTO_ITEMS_OF_CATEGORY_LOAD,
            mapOf(ParamKey.CATEGORY_ID to categoryId),
            screenName
        )

        return runCatching {
            media3BrowsingUseCases.getMediaItemsOfCategory(categoryId)
        }.getOrDefault(
            listOf(mediaItemMapper.buildTextDisplayMediaItem(applicationContext.getString(R.string.unknown_error)))
        )
    }

    /**
     * The podcast id comes from the last segment of a PodcastSeries child id. It is both logged as
     * ParamKey.PODCAST_ID and used to fetch that series' episode items.
     */
    private suspend fun getPodcastEpisodeItems(
        podcastId: String
    ): List<MediaItem> {
        val screenName = applicationContext.getString(R.string.android_auto_podcast_episodes_screen_name)
        FirebaseTracker.sendAutoScreenView(screenName)
        FirebaseTracker.logEvent(
            AnalyticsEvent.ANDROID_AUTO_PODCAST_EPISODES_LOAD,
            mapOf(ParamKey.PODCAST_ID to podcastId),
            screenName = screenName
        )

        return runCatching {
            media3BrowsingUseCases.getPodcastMediaItems(podcastId)
        }.getOrDefault(
            listOf(mediaItemMapper.buildTextDisplayMediaItem(applicationContext.getString(R.string.unknown_error)))
        )
    }

    companion object {
        const val PAGE_SIZE = 8
    }
}
