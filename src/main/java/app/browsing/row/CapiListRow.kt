package app.browsing.row

import app.browsing.component.ItemDefaults
import app.browsing.flow.Flow2
import app.browsing.result.ItemResult
import viewtype.RowType

import viewholder.ListItem
import viewholder.TextItem

data class CapiListRow(
  val id: String,
  val title: String,
  val data: Flow2<ItemResult<ListItem>>,
  val useGradientBG: Boolean,
  val gridShowEventAction: String,
  val surfRecommendationId: String?,
  val onClickAction: ItemDefaults?,
) : TextItem {
  /**
   * The id follows data's hashCode, not the id property.
   */
  override val itemId: Int get() = data.hashCode()
  override val viewType: RowType get() = RowType.INNER_ROWLIST
}
