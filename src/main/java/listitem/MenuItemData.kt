/*
 * A menu row defined by text, icon resource id and action; equality compares all three, and
 * viewType is always MENU_ITEM.
 */
package listitem

import app.browsing.component.ItemDefaults
import viewtype.RowType
import viewholder.ListItem

class MenuItemData(
    val text: String,
    val iconResId: Int,
    val action: ItemDefaults,
) : ListItem {
    /**
     * id reuses hashCode, so items equal by value share an id, and items that differ in any field
     * usually get different ids.
     */
    override val id: Int
        get() = hashCode()
    override val viewType: RowType get() = RowType.MENU_ITEM

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MenuItemData) return false

        if (text != other.text) return false
        if (iconResId != other.iconResId) return false
        if (action != other.action) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + iconResId.hashCode()
        result = 31 * result + action.hashCode()
        return result
    }

    override fun toString(): String {
        return "MenuItemViewHolderData(text=$text, iconResId=$iconResId, action=$action)"
    }
}
