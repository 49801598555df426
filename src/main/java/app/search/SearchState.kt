package app.search

import viewholder.ListItem

/**
 * State of the search categories: loading, failed (Idle), or loaded.
 */
sealed class SearchState {
    data object Idle : SearchState()
    data object Loading : SearchState()
    data class Results(val items: List<ListItem>) : SearchState()
}

/** The loaded category rows as a search state. */
internal fun contentState(items: List<ListItem>): SearchState = SearchState.Results(items)
