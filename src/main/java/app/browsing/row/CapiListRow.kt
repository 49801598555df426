/*
 * Describes an inner list row whose items arrive as a paged flow.
 */
package app.browsing.row

import app.browsing.component.ItemDefaults
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import viewtype.RowType

import viewholder.ListItem
import viewholder.TextItem

data class CapiListRow(
  val uuid: String,
  val title: String,
  val data: Flow<PagingData<ListItem>>,
  val useGradientBG: Boolean,
  val gridShowEventAction: String,
  val surfRecommendationId: String?,
  val onClickAction: ItemDefaults?,
) : TextItem {
  /**
   * The id is the hash of the data flow, not of uuid or title.
   */
  override val id: Int get() = data.hashCode()
  override val viewType: RowType get() = RowType.INNER_ROWLIST
}
