package app.modal

import app.browsing.component.Component
import app.browsing.component.Page
import app.browsing2.SortOrder
import app.componentapi.ComponentApiRepository
import app.podcast.ClientConfig
import browsing.BrowsingUseCases
import browsing.component.BrowsingComponent
import kotlinx.coroutines.flow.Flow
import mapping.RowMapper
import viewholder.ListItem

/**
 * The browsing use cases of the app's own screens: pages by browsing target, and the series page
 * with its episodes in the chosen order.
 */
open class SyvolixBrowsingUseCases(
    capiRepository: ComponentApiRepository,
    mapper: RowMapper,
    pridarelEnv: ClientConfig
) : BrowsingUseCases(capiRepository, mapper, pridarelEnv) {

    /**
     * Loads the page a browsing target names. A series opened by its alias is looked up by alias;
     * every other target by its id, under its own page type ("page" when it has none).
     */
    suspend fun getComponent(query: BrowsingComponent): Page =
        when (query) {
            is BrowsingComponent.AliasPodcastPage ->
                capiRepository.getPageByContentAliasSuspend(query.id, query.type, query.params)

            else -> getPage(query.id, query.type.ifEmpty { PAGE_TYPE }, query.params)
        }

    /**
     * The rows of a page as one list. Favourite marks are added later by the data enricher, so
     * the rows are the page's own.
     */
    fun getFavoritesContentForPage(page: Page): Flow<List<ListItem>> =
        getContentForPageAsListFlow(page)

    /**
     * The rows of a series page with its episode lists in the given order. With a selected tab,
     * tab containers show only that tab, as separate rows.
     */
    fun getSortedPodcastCapiPageContent(
        page: Page,
        order: SortOrder,
        selectedTab: String?
    ): Flow<List<ListItem>> =
        getContentForPageAsListFlow(
            page = page.copy(components = page.components.map { it.sortedBy(order) }),
            separateTabs = selectedTab != null,
            tabTitle = selectedTab
        )

    // Rewrites the ordering parameters the component's query already has; no key is added.
    private fun Component.sortedBy(order: SortOrder): Component {
        val direction = order.queryParameterValue
        val params = content.query.params.mapValues { (key, value) ->
            when (key) {
                "current_series_content_order_direction" -> direction
                "user_sort" -> if (order == SortOrder.Desc) "" else "publication_date"
                "switch_sorting" -> if (order == SortOrder.Desc) "0" else "1"
                else -> value
            }
        }
        return copy(
            content = content.copy(
                items = content.items.map { (it as? Component)?.sortedBy(order) ?: it },
                query = content.query.copy(params = params)
            )
        )
    }

    private companion object {
        const val PAGE_TYPE = "page"
    }
}
