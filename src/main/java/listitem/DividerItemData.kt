/*
 * A divider row whose identity is a UUID string, so two default-constructed dividers compare
 * unequal unless given the same uuid.
 */
package listitem

import viewtype.RowType
import java.util.UUID
import viewholder.ListItem

class DividerItemData(val uuid: String = UUID.randomUUID().toString()) : ListItem {
    /**
     * id is the String hashCode of the uuid, so two unequal dividers can still share an id.
     */
    override val id: Int
        get() = uuid.hashCode()
    override val viewType: RowType get() = RowType.DIVIDER

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DividerItemData) return false

        if (uuid != other.uuid) return false

        return true
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    override fun toString(): String {
        return "DividerViewHolderData(uuid=$uuid)"
    }
}
