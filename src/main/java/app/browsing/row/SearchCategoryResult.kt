/*
 * Describes a search-result category row: titled child contents plus an optional link target.
 */
package app.browsing.row

import app.browsing.component.MoreLink
import fi.pridarel.browsing.domain.entity.ItemType
import viewholder.ListItem
import viewtype.RowType

data class SearchCategoryResult(
    val title: String,
    val category: String,
    val children: List<SearchCategoryContent>,
    val linkTitle: String,
    val type: ItemType,
    val target: MoreLink?
) : ListItem {
    /**
     * Keyed by category only, so rows sharing a category share an id.
     */
    override val id: Int get() = category.hashCode()
    override val viewType: RowType get() = RowType.SEARCH_CATEGORY
}
