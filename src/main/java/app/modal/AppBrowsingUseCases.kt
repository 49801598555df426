package app.modal

import android.content.Context
import app.R
import app.browsing.component.Page
import app.browsing.mapping.RowMapper
import app.componentapi.ComponentApiRepository
import app.podcast.ClientConfig
import browsing.BrowsingUseCases
import browsing.component.BrowsingComponent
import kotlinx.coroutines.flow.last
import viewholder.ListItem
import viewholder.TextDisplayViewHolderData

/**
 * The browsing use cases of the app's pages: a page by its query, and the search.
 */
open class AppBrowsingUseCases(
    capiRepository: ComponentApiRepository,
    mapper: RowMapper,
    pridarelEnv: ClientConfig,
    private val context: Context,
) : BrowsingUseCases(capiRepository, mapper, pridarelEnv) {

    /**
     * The page the query names. An alias query is looked up by its alias; any other query by its
     * id, as the type it gives ("page" when it gives none).
     */
    suspend fun getComponent(query: BrowsingComponent): Page =
        when (query) {
            is BrowsingComponent.AliasPodcastPage ->
                capiRepository.getPageByContentAliasSuspend(query.id, query.type, query.params)

            else -> getPage(query.id, query.type.ifEmpty { PAGE_TYPE }, query.params)
        }

    /**
     * The rows of the search page for the query. A blank query finds nothing and asks no server.
     */
    suspend fun getSearchResults(query: String): List<ListItem> {
        if (query.isBlank()) return emptyList()
        val page = getPage(SEARCH_PAGE_ID, PAGE_TYPE, mapOf(SEARCH_TERM to query))
        return getContentForPageAsList(page).last()
    }

    /**
     * The row put above the categories when a search finds nothing.
     */
    fun createEmptyComponent(): ListItem =
        TextDisplayViewHolderData(title = context.getString(R.string.search_no_results), description = "")

    companion object {
        const val PAGE_TYPE = "page"
        const val SEARCH_PAGE_ID = "3700"
        const val SEARCH_TERM = "search_term"
    }
}
