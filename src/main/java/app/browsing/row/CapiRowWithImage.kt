/*
 * Holds the content shown in one image row of a list.
 */
package app.browsing.row

import image.ImageKey
import viewtype.RowType

import fi.pridarel.browsing.domain.entity.ItemType

import viewholder.ListItem

data class CapiRowWithImage(
  val images: Map<ImageKey, String>,
  val title: String,
  val description: String,
  val shouldShowListIcon: Boolean,
  val isContentBeingPlayed: Boolean,
  val type: ItemType,
  val contentId: String,
  val sticker: String?,
) : ListItem {
  /**
   * The id hashes contentId joined to title, so the same content under another title gets another
   * id.
   */
  override val id = (contentId + title).hashCode()

  override val viewType = RowType.ROW_WITH_IMAGE
}
