/*
 * Describes a list header row whose id is the data-class hash of componentId and title.
 */
package app.browsing.row

import viewtype.RowType
import viewholder.ListItem

data class ListHeaderRow(
    val componentId: String,
    val title: String
) : ListItem {
    override val id: Int
        get() = hashCode()
    override val viewType: RowType
        get() = RowType.LIST_HEADER_ROW
}
