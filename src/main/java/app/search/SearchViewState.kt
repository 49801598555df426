package app.search

import androidx.paging.PagingData
import viewholder.ListItem

/**
 * What the search page shows: nothing yet (Idle), the categories, the results of a query, or an
 * error, which tells whether downloaded episodes could be listened to instead.
 */
sealed class SearchViewState {
    data object Idle : SearchViewState()

    data class Categories(val data: PagingData<ListItem>) : SearchViewState()

    /** [isNewSearch] is true for the first results of a query that differs from the previous one. */
    data class SearchResults(
        val result: PagingData<ListItem>,
        val searchQuery: String,
        val isNewSearch: Boolean = false,
    ) : SearchViewState()

    data class Error(val isOfflineEpisodesDownloaded: Boolean) : SearchViewState()
}
