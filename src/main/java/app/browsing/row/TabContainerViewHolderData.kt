package app.browsing.row

import viewholder.ListItem
import viewtype.RowType

data class TabContainerViewHolderData(
    val id: String,
    val uuid: String,
    val tabs: List<TabViewHolderData>
) : ListItem {
    /**
     * Id follows uuid alone; the id field and tabs never affect it.
     */
    override fun getId(): Int = uuid.hashCode()
    override fun getViewType(): RowType = RowType.TAB_CONTAINER
}
