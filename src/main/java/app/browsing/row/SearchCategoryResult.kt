package app.browsing.row

import app.browsing.component.MoreLink
import fi.pridarel.browsing.domain.entity.ItemType
import viewholder.ListItem
import viewtype.RowType

data class SearchCategoryResult(
    val title: String,
    val category: String,
    val children: List<BitmapUtils>,
    val linkTitle: String,
    val type: ItemType,
    val target: MoreLink?
) : ListItem {
    /**
     * Id comes only from category, so results sharing a category share an id.
     */
    override fun getId(): Int = category.hashCode()
    override fun getViewType(): RowType = RowType.SEARCH_CATEGORY
}
