/*
 * Shows a tab container list row with Compose and forwards the general menu tap and per-tab title
 * menu taps to the shared ItemActionListener.
 */
package app.tabcontainer

import androidx.compose.ui.platform.ComposeView
import app.browsing.action.ShowMenuAction
import app.browsing.action.ShowTitleMenuAction
import app.browsing.row.TabContainerViewHolderData
import app.ui.TabContainer
import theme.AppTheme
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder

class TabContainerViewHolder(
  private val composeView: ComposeView,
  val onClickListener: ItemActionListener
) : ListViewHolder(composeView) {
  override fun bind(item: ListItem) {
    // Items of any other type are ignored, so the view keeps whatever it last showed; each
    // matching bind replaces the whole composition.
    if (item is TabContainerViewHolderData) {
      composeView.setContent {
        AppTheme {
          TabContainer(
            item,
            { onClickListener.onAction(ShowMenuAction) },
            { tab -> onClickListener.onAction(ShowTitleMenuAction(tab)) }
          )
        }
      }
    }
  }
}
