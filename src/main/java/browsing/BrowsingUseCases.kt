/*
 * Turns browsing pages and their components into display rows and list items, fetching missing
 * component content through the component repository. Page components are processed one at a time
 * by getRowComponent, which classifies each one with wrapComponentWithPaging into paged, unpaged
 * or tabbed rows; the row mapper then turns those rows into list items. Results are accumulated
 * with scan, so each emission holds every item produced so far. Grid and page lookups call the
 * repository directly, and getPageFlow refetches the page whenever the observed user session
 * changes. Most failures are logged and turned into empty lists or error results instead of being
 * thrown.
 */
package browsing

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import app.componentapi.ComponentApiRepository
import app.podcast.ClientConfig
import app.browsing.component.Component
import app.browsing.component.ContentItem
import app.browsing.component.Result as GridResult
import app.browsing.component.Page
import entity.PageQuery
import app.browsing.component.Row
import app.browsing.component.Row.RowWithPaging
import app.browsing.component.Row.RowWithTabs
import app.browsing.component.Row.RowWithoutPaging
import viewholder.empty.EmptyHolderData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.rx2.asFlow
import logging.Log2 as Log
import app.browsing.mapping.RowMapper
import app.flowutils.suspendRunCatching
import viewholder.ListItem
import viewholder.TextDisplayViewHolderData as TextDisplayData

open class BrowsingUseCases(
    val capiRepository: ComponentApiRepository,
    val mapper: RowMapper,
    val pridarelEnv: ClientConfig
) {
    /**
     * Uses the inline items, or fetches the component when it has none. If any item is not a
     * Component, the whole component becomes one unpaged row with the resolved items. Otherwise
     * each child component is classified again, so a container of three child components yields
     * the flattened rows of all three.
     */
    private suspend fun getComponent(component: Component): List<Row> {
        val components =
            component.content.items.ifEmpty { capiRepository.getComponentSuspend(component).content.items }

        return if (components.any { it !is Component }) listOf(RowWithoutPaging(component.copy(content = component.content.copy(items = components))))
        else components.flatMap { wrapComponentWithPaging(it as Component) }
    }

    /**
     * With no items, this yields a single text item with a blank title and the component's
     * placeholder, or an empty one. Otherwise paging is seeded with the inline items, and caching
     * is enabled only when the content has an auth token.
     */
    private fun getComponentFlow(component: Component): Flow<PagingData<ListItem>> {
        val items = component.content.items
        return if (items.isEmpty()) flowOf(
            PagingData.from(
                listOf<ListItem>(
                    TextDisplayData(
                        title = "",
                        description = component.placeholder.orEmpty(),
                        style = null
                    )
                )
            )
        ) else getComponentAsPaging(
            url = component.content.query.url,
            params = component.content.query.params,
            shouldCache = component.content.hasAuthToken(),
            headers = component.headers,
            initialItems = items,
            pageId = component.pageId
        )
    }

    private fun wrapTabContainerItems(container: Component): List<Row> {
        Log.d("wrappingTabContainer ${container.id}")
        // Only a limit parameter that parses to exactly 0 suppresses the tabs. A missing or
        // unparsable limit still builds them.
        return if (container.content.query.params["limit"]?.toIntOrNull() != 0) {
            // Only Component children become tabs. Tabs with more items get repository paging
            // seeded with their current items; other tabs get a single static page.
            listOf(
                RowWithTabs(
                    parentComponent = container,
                    rows = container.content.items.filterIsInstance<Component>()
                        .map { tab: Component ->
                            RowWithTabs.Tab(
                                component = tab,
                                data = if (tab.hasMoreItems)
                                    capiRepository.getComponentPaging(tab, tab.content.items)
                                else flowOf(PagingData.from(tab.content.items))
                            )
                        }
                )
            )
        } else listOf()
    }

    /**
     * Each item is mapped on its own. A mapping failure is logged and replaced with
     * EmptyHolderData, and the filter then removes it, so one bad item drops only itself.
     */
    fun getComponentAsPaging(
        url: String,
        params: Map<String, String>,
        shouldCache: Boolean,
        headers: Map<String, String>,
        initialItems: List<ContentItem>,
        pageId: String
    ): Flow<PagingData<ListItem>> =
        capiRepository.getComponentPaging(
            url = url,
            params = params,
            initialItems = initialItems,
            shouldCache = shouldCache,
            headers = headers,
            pageId = pageId
        ).map { result ->
            result.map { item ->
                runCatching { mapper.mapContent(item) }
                    .onFailure { Log.e(it, "Failed to map data") }
                    .getOrDefault(EmptyHolderData())
            }.filter { it !is EmptyHolderData }
        }

    /**
     * Components are handled in sequence. Because scan starts from an empty list, the first
     * emission is empty, and each later one wraps the whole accumulated list in a new PagingData.
     */
    fun getContentForPage(page: Page): Flow<PagingData<ListItem>> {
        return page.components.asFlow()
            .map { getRowComponent(it) }
            .catch {
                Log.e(
                    it,
                    "Error on mapping components. Page id: ${page.id}"
                )
                // The catch sits before scan, so this empty list re-emits the last accumulated
                // items unchanged. The flow then ends, and components after the failing one are
                // not processed.
                emit(listOf())
            }
            .scan(listOf<ListItem>()) { acc, new -> acc + new }
            .map { PagingData.from(it) }
    }

    /**
     * Same accumulation as getContentForPage, but it emits plain lists. tabTitle is passed through
     * as the tabIndex argument of getRowComponent.
     */
    fun getContentForPageAsList(
        page: Page,
        separateTabs: Boolean = false,
        tabTitle: String? = null
    ): Flow<List<ListItem>> {
        return page.components.asFlow()
            .map { getRowComponent(it, separateTabs, tabTitle) }
            .catch {
                Log.e(
                    it,
                    "Error on mapping components. Page id: ${page.id}"
                )
                emit(listOf())
            }
            .scan(listOf<ListItem>()) { acc, new -> acc + new }
    }

    suspend fun getGrid(page: Page): GridResult {
        // Only the first component is used; any further components on the page are ignored.
        val first = page.components.firstOrNull()
            ?: return GridResult.Error(error = IllegalStateException("No components found"))

        val result = suspendRunCatching {
            capiRepository.getCapiV2ComponentSuspend(
                url = first.content.query.url,
                params = first.content.query.params,
                headers = first.headers,
                pageId = page.id
            )
        }

        // The heading and the items come from the freshly fetched component, not from the page's
        // copy of it.
        return result.fold(
            onSuccess = {
                GridResult.Success(
                    heading = it.displayText,
                    data = getComponentFlow(it)
                )
            },
            onFailure = {
                Log.e(it, "Failed to get component")
                GridResult.Error(error = it)
            }
        )
    }

    suspend fun getPage(id: String, type: String, params: Map<String, String> = emptyMap()): Page {
        return capiRepository.getCapiV2PageSuspend(id, type, params)
    }

    /**
     * distinctUntilChanged skips repeated equal sessions. transformLatest cancels a page fetch
     * still in flight when a new session arrives. Fetch exceptions are not caught here, so they
     * reach the collector.
     */
    fun getPageFlow(query: PageQuery) = pridarelEnv.account.observeUserSession().asFlow()
        .distinctUntilChanged()
        .transformLatest {
            emit(capiRepository.getCapiV2PageSuspend(query.id, query.type, query.params))
        }

    protected suspend fun getRowComponent(
        component: Component,
        separateTabs: Boolean = false,
        tabIndex: String? = null
    ): List<ListItem> = wrapComponentWithPaging(component)
        .flatMap {
            // A paged row whose hasItems is false produces nothing. This happens, for example,
            // when the final branch of wrapComponentWithPaging found no initial items.
            when (it) {
                is RowWithPaging -> if (it.hasItems) mapper.mapRowWithPaging(it) else listOf()
                is RowWithoutPaging -> mapper.mapRowWithoutPaging(it)
                is RowWithTabs -> mapper.mapRowWithTabs(it, separateTabs, tabIndex)
            }
        }

    /**
     * Branch order matters: the first matching case wins. The limit parameter here is separate
     * from component.limit. For example, "10" goes to getComponent, "50" falls through to later
     * checks, and "abc" parses to null. Any exception in a branch yields an empty list.
     */
    protected suspend fun wrapComponentWithPaging(component: Component): List<Row> {
        val limit = component.content.query.params["limit"]?.toIntOrNull()

        return suspendRunCatching {
            when {
                component.hidden == true -> {
                    Log.d("Component ${component.id} is hidden")
                    listOf()
                }
                component.content.error != null -> {
                    Log.w("Error in component:${component.id} with errorMessage: ${component.content.error}")
                    listOf()
                }
                component.type == "TabContainer" -> wrapTabContainerItems(component)
                // SportIcons is checked before the limit, so it always fetches the full component,
                // even when the limit is 0.
                component.content.defaultItemStyle == "SportIcons" -> listOf(RowWithoutPaging(capiRepository.getComponentSuspend(component))) //get whole component with all items
                limit == 0 -> listOf()
                // Any parsed limit of 20 or less, including negative values, is resolved directly
                // without paging.
                limit != null && limit <= 20 -> getComponent(component)
                // Only an explicit false matches here; null continues to the next checks.
                component.shouldLoadMore == false -> listOf(RowWithoutPaging(component))
                component.limit != null -> {
                    val componentWithoutItems =
                        if (limit == null && component.content.items.isEmpty()) {
                            suspendRunCatching { capiRepository.getComponentSuspend(component) }
                                .getOrDefault(component)
                        } else component
                    listOf(RowWithoutPaging(componentWithoutItems))
                }
                component.content.defaultItemStyle == "ListContainer" -> {
                    // The fetch runs lazily when the flow is collected. The row is marked as
                    // having items before anything has been loaded.
                    val items = flow {
                        emit(
                            PagingData.from(
                                capiRepository.getComponentSuspend(component).content.items
                            )
                        )
                    }
                    listOf(RowWithPaging(component, items, true))
                }
                // fetch the full component and wrap it again
                component.content.containsOnlyComponents -> wrapComponentWithPaging(
                    capiRepository.getComponentSuspend(
                        component
                    )
                )
                // The fetched component is classified again from the first branch.
                component.content.hasMissingAuthToken() -> wrapComponentWithPaging(
                    capiRepository.getComponentSuspend(
                        component
                    )
                )
                else -> {
                    // Inline items take priority. A failed fetch leaves the list empty, and paging
                    // then starts with no seed.
                    val items = component.content.items.ifEmpty {
                        suspendRunCatching { capiRepository.getComponentSuspend(component).content.items }
                            .getOrDefault(emptyList())
                    }

                    val itemsFlow = capiRepository.getComponentPaging(
                        component.content.query.url,
                        component.content.query.params,
                        items,
                        component.content.hasAuthToken(),
                        component.headers,
                        pageId = component.pageId
                    )
                    // The hasItems flag reflects only the initial items, and getRowComponent drops
                    // the row when there were none.
                    listOf(RowWithPaging(component, itemsFlow, items.isNotEmpty()))
                }
            }
        }.getOrDefault(emptyList())
    }
}
