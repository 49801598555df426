/*
 * Describes a search category tile whose id hashes only category, so tiles with the same category
 * share an id.
 */
package app.browsing.row

import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.browsing.domain.entity.Link
import viewholder.ListItem

data class SearchCategoryContent(
    val title: String,
    val category: String,
    val image: String,
    val bgColor: Int,
    val type: ItemType,
    val target: Link?
) : ListItem {
    override val id: Int
        get() = category.hashCode()
}
