/*
 * Holds the data for one content card in a browsing list, and can copy itself into a grid item
 * that carries a click-event action. Podcast episodes get their own row type.
 */
package app.browsing.row

import app.browsing.action.NavigationAction
import image.ImageKey
import viewtype.RowType

import fi.pridarel.browsing.domain.entity.ItemType

import listitem.ListItemFactory

import viewholder.ListItem

data class CapiCardViewHolderData(
  val description: String?,
  val images: Map<ImageKey, String>,
  val isContentBeingPlayed: Boolean,
  val sticker: String?,
  val contentId: String,
  val gridClickEventAction: String?,
  val type: ItemType,
  val title: String,
  val duration: Long?,
  val surfRecommendationId: String?,
  val notification: Boolean,
  val navigateAction: NavigationAction?,
) : ListItem, ListItemFactory {
  /**
   * The id hashes only contentId, so two cards with equal contentId share an id even when other
   * fields differ.
   */
  override val id = contentId.hashCode()

  override fun createGridItem(gridClickEventAction: String): ListItem =
    copy(gridClickEventAction = gridClickEventAction)

  override val viewType =
    if (type == ItemType.PODCAST_EPISODE) RowType.PODCAST_EPISODE_ROW else RowType.CARD_DEFAULT
}
