package app.browsing.mapping

import app.browsing.component.ContentItem
import app.browsing.component.Row
import viewholder.ListItem

/**
 * Maps the content of the component API to the rows the screens show: a single item, and each
 * kind of [Row] that BrowsingUseCases builds from a page's components.
 */
interface RowMapper {

    fun mapContent(contentClass: ContentItem): ListItem

    fun mapRowWithoutPaging(rowWithoutPaging: Row.RowWithoutPaging): List<ListItem>

    fun mapRowWithPaging(rowWithPaging: Row.RowWithPaging): List<ListItem>

    /**
     * [choseTabTitle] is the label of the tab to show; null shows the first tab.
     */
    fun mapRowWithTabs(
        rowWithTabs: Row.RowWithTabs,
        separateTabs: Boolean,
        choseTabTitle: String?,
    ): List<ListItem>
}
