/*
 * Describes a row holding a component's tabs.
 */
package app.browsing.row

import viewholder.ListItem
import viewtype.RowType

data class TabContainerViewHolderData(
    val componentId: String,
    val uuid: String,
    val tabs: List<TabViewHolderData>
) : ListItem {
    /**
     * Id follows uuid, not componentId or the tab list.
     */
    override val id: Int get() = uuid.hashCode()
    override val viewType: RowType get() = RowType.TAB_CONTAINER
}
