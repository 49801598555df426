/*
 * A list header whose equality, hash and id all come from its title, so two headers with the same
 * title count as the same item.
 */
package listitem

import viewholder.ListItem

class ListHeaderItemData(
    val title: String,
) : ListItem {
    override val id: Int
        get() = title.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ListHeaderItemData) return false

        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }

    override fun toString(): String {
        return "ListHeaderViewHolderData(title=$title)"
    }
}
