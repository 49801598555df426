/*
 * A labelled divider row with an action.
 */
package app.browsing.row

import app.browsing.component.ItemDefaults
import viewholder.ListItem
import viewtype.RowType

data class ShowMoreListDivider(val label: String, val action: ItemDefaults) : ListItem {

    /**
     * Hash of label and action, so equal dividers share an id.
     */
    override val id: Int get() = this.hashCode()
    override val viewType: RowType get() = RowType.SHOW_MORE_LIST_DIVIDER

}
