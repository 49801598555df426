/*
 * Groups promo items under one row whose id hashes its uuid, while each item picks its image URL
 * by requested size.
 */
package app.browsing.row

import app.browsing.component.ItemDefaults
import viewtype.RowType
import image.ImageKey
import viewholder.ListItem
import kotlin.math.abs

data class PromoViewHolderData(
    val uuid: String,
    val items: List<PromoItemViewHolderData>
) : ListItem {
    override val id: Int
        get() = uuid.hashCode()

    override val viewType: RowType
        get() = RowType.PROMO

    data class PromoItemViewHolderData(
        val uuid: String,
        val title: String,
        val description: String,
        val sticker: String?,
        val images: Map<ImageKey, String>,
        val action: ItemDefaults?
    ) {
        /**
         * Picks the image whose key width is nearest pixelSize: widths 300 and 600 at 400 differ
         * by 100 and 200, so 300 wins; ties keep the first entry and an empty map gives null.
         */
        fun getImageForSize(pixelSize: Int): String? {
            return images.minByOrNull { abs(pixelSize - it.key.width) }?.value
        }
    }
}
