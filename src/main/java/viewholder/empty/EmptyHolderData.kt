package viewholder.empty

import viewholder.ListItem

/**
 * A row with nothing to show. The mappers put it in place of an item they could not map, and drop
 * it before the rows reach a screen.
 */
class EmptyHolderData : ListItem {
    override val id: Int
        get() = 0
}
