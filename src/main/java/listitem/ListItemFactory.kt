/*
 * Builds a grid ListItem from a click-event action string.
 */
package listitem

import viewholder.ListItem

interface ListItemFactory {
    fun createGridItem(gridClickEventAction: String): ListItem
}
