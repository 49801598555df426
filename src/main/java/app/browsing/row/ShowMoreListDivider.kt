package app.browsing.row

import app.browsing.component.ItemDefaults
import viewholder.ListItem
import viewtype.RowType

data class ShowMoreListDivider(val label: String, val action: ItemDefaults) : ListItem {

    /**
     * Data-class hash covers label and action, so changing either changes the id.
     */
    override fun getId(): Int = this.hashCode()
    override fun getViewType(): RowType = RowType.SHOW_MORE_LIST_DIVIDER

}
