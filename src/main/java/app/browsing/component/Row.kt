package app.browsing.component

import F3.U_2
import Fg.g_2

sealed class Row {
    data class RowWithoutPaging(val component: Component) : Row()
    /**
     * hasItems is passed in separately, not computed from items.
     */
    data class RowWithPaging(val component: Component, val items: g_2<U_2<ContentItem>>, val hasItems: Boolean) : Row()

    /**
     * Each tab keeps its own component and data, apart from the parent component.
     */
    data class RowWithTabs(val parentComponent: Component, val rows: List<Tab>) : Row() {
        data class Tab(val component: Component, val data: g_2<U_2<ContentItem>>)
    }
}
