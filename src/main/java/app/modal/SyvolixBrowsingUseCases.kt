package app.modal

import android.content.Context
import androidx.paging.PagingData
import app.bookmark.BookmarkRepository
import app.browsing.component.Component
import app.browsing.component.ComponentType
import app.browsing.component.Page
import app.browsing.mapping.RowMapper
import app.browsing.row.CapiSingleRowItem
import app.browsing2.SortOrder
import app.componentapi.ComponentApiRepository
import app.podcast.ClientConfig
import browsing.component.BrowsingComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last
import viewholder.ListItem

/**
 * The browsing use cases of the podcast and radio pages: a series with its episodes in the chosen
 * order and tab, a channel's episode list, the last played list and the favourites.
 */
class SyvolixBrowsingUseCases(
    capiRepository: ComponentApiRepository,
    mapper: RowMapper,
    pridarelEnv: ClientConfig,
    private val bookmarkRepository: BookmarkRepository,
    context: Context,
) : AppBrowsingUseCases(capiRepository, mapper, pridarelEnv, context) {

    /**
     * The rows of the last played page of the query, once they are all loaded.
     */
    suspend fun getLastPlayedContentForChannel(query: BrowsingComponent): List<ListItem> =
        getContentForPageAsList(getComponent(query)).last()

    /**
     * The items of the component whose query url and parameters the query carries (its id is the
     * url), page by page.
     */
    fun getChannelComponent(query: BrowsingComponent, shouldCache: Boolean): Flow<PagingData<ListItem>> =
        getComponentAsPaging(
            url = query.id,
            params = query.params,
            shouldCache = shouldCache,
            headers = emptyMap(),
            initialItems = emptyList(),
            pageId = query.id,
        )

    /**
     * The rows of a series page with its episodes in the given order, showing the tab of the given
     * title (the first tab when none is given). A tab container brings its tabs' items with it, so
     * one that is sorted is loaded again in the order.
     */
    fun getSortedPodcastCapiPageContent(page: Page, order: SortOrder, selectedTab: String?): Flow<List<ListItem>> = flow {
        val components = page.components.map { it.withOrder(order) }.map {
            if (it.getComponentType() == ComponentType.TAB_CONTAINER && ORDER_DIRECTION in it.content.query.params) capiRepository.getComponentSuspend(it) else it
        }
        emitAll(getContentForPageAsList(page.copy(components = components), tabTitle = selectedTab))
    }

    /**
     * The rows of the page, those the user has made favourites of marked so, following the
     * favourites as they change.
     */
    fun getFavoritesContentForPage(page: Page): Flow<List<ListItem>> =
        combine(getContentForPageAsList(page), bookmarkRepository.observeBookmarks()) { items, favorites ->
            val favoriteIds = favorites.map { it.contentId }.toSet()
            items.map { if (it is CapiSingleRowItem) it.copy(isFavorite = it.contentId in favoriteIds) else it }
        }

    /**
     * Sets the order parameters the component's query carries, in this component and in the tabs
     * it holds; other parameters are kept.
     */
    private fun Component.withOrder(order: SortOrder): Component {
        val params = content.query.params.mapValues { (key, value) ->
            when (key) {
                ORDER_DIRECTION -> order.queryParameterValue
                USER_SORT -> if (order == SortOrder.Desc) "" else PUBLICATION_DATE
                SWITCH_SORTING -> if (order == SortOrder.Desc) "0" else "1"
                else -> value
            }
        }
        val items = content.items.map { if (it is Component) it.withOrder(order) else it }
        return copy(content = content.copy(items = items, query = content.query.copy(params = params)))
    }

    private companion object {
        const val ORDER_DIRECTION = "current_series_content_order_direction"
        const val USER_SORT = "user_sort"
        const val SWITCH_SORTING = "switch_sorting"
        const val PUBLICATION_DATE = "publication_date"
    }
}
