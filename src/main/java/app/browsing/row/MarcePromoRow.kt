/*
 * Describes a promotional row whose id comes from its text and whose layout comes from a private
 * type string.
 */
package app.browsing.row

import image.ImageKey
import viewtype.RowType
import fi.pridarel.browsing.domain.entity.ItemType
import viewholder.ListItem

class MarcePromoRow(
    val linkTitle: String,
    val title: String,
    val description: String,
    val imageUrls: Map<ImageKey, String>,
    val bgImageUrls: Map<ImageKey, String>,
    val mediaId: String,
    val thumbnails: ListItem,
    val itemType: ItemType,
    private val type: String,
    val roundedImage: Boolean,
) : ListItem {
    /**
     * Hashes the joined strings, so "ab"+"c" and "a"+"bc" give the same id.
     */
    override val id: Int
        get() = (title + description).hashCode()
    /**
     * Only the exact, case-sensitive "CardSinglePromo" selects the single layout; any other value
     * gives the full one.
     */
    override val viewType: RowType
        get() = if (type == "CardSinglePromo") RowType.MARCE_SINGLE else RowType.MARCE_FULL
}
