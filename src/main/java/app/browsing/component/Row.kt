/*
 * A browsing row is a bare component, a component with its own paged item flow, or a parent whose
 * tabs each carry a component and paged flow.
 */
package app.browsing.component

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

sealed class Row {
    data class RowWithoutPaging(val component: Component) : Row()
    data class RowWithPaging(val component: Component, val items: Flow<PagingData<ContentItem>>, val hasItems: Boolean) : Row()

    data class RowWithTabs(val parentComponent: Component, val rows: List<Tab>) : Row() {
        data class Tab(val component: Component, val data: Flow<PagingData<ContentItem>>)
    }
}
