/*
 * Describes a carousel row of paged cards with an optional label link. Its id comes from uuid. The
 * hand-written equals and hashCode make two rows equal when every field except the paged data flow
 * matches.
 */
package app.browsing.row

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import viewtype.RowType

import fi.pridarel.browsing.domain.entity.Link

import viewholder.ListItem
import viewholder.TextItem

data class CapiRowWithCards(
  val title: String,
  val data: Flow<PagingData<ListItem>>,
  val useGradientBG: Boolean,
  val gridShowEventAction: String,
  private val uuid: String,
  val surfRecommendationId: String?,
  val labelLink: Link?,
) : TextItem {
  /**
   * uuid is private, yet it drives both the id and equality.
   */
  override val id = uuid.hashCode()

  override val viewType = RowType.CAROUSEL

  // data is left out of equals and hashCode
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as CapiRowWithCards
    if (title != other.title) return false
    if (useGradientBG != other.useGradientBG) return false
    if (gridShowEventAction != other.gridShowEventAction) return false
    if (uuid != other.uuid) return false
    if (surfRecommendationId != other.surfRecommendationId) return false
    if (labelLink != other.labelLink) return false
    return true
  }

  override fun hashCode(): Int {
    // Folds the same six fields that equals compares, starting from title, each step multiplying
    // by 31. Null optional fields add 0, so equal rows keep equal hashes.
    var result = title.hashCode()
    result = 31 * result + useGradientBG.hashCode()
    result = 31 * result + gridShowEventAction.hashCode()
    result = 31 * result + uuid.hashCode()
    result = 31 * result + (surfRecommendationId?.hashCode() ?: 0)
    result = 31 * result + (labelLink?.hashCode() ?: 0)
    return result
  }
}
