package viewholder

import viewtype.RowType

/**
 * By default an item has no title and an UNMAPPED view type.
 */
interface ListItem {
    val id: Int
    fun getDisplayTitle(): String? {
        return null
    }
    val viewType: RowType
        get() = RowType.UNMAPPED

    /**
     * A stable key for lazy lists; null when the item has none.
     */
    val itemKey: String?
        get() = null
}
