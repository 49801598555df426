/*
 * Embeds a view-based row in Compose. It inflates a layout, wraps it in a progress view holder
 * wired to the click listener, binds the item once and hands the holder's root view to
 * AndroidView.
 */
package app.ui

import android.view.LayoutInflater
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.browsing.row.CapiSingleRowItem as MenuRowData
import viewholder.ItemActionListener as OnItemClickListener
import app.viewholders.ProgressItemViewHolder

@Composable
fun RowWithMenu(
    item: MenuRowData,
    onClickListener: OnItemClickListener,
) {
    // Inflate the ViewHolder view and bind the content
    AndroidView(
        factory = { ctx ->
            val view = LayoutInflater.from(ctx).inflate(2131558606, null, false)
            ProgressItemViewHolder(view, onClickListener).apply {
                // Binding runs only inside the factory, which AndroidView calls once, so a later
                // item is not rebound on recomposition.
                bind(item)
            }.itemView
        },
        modifier = Modifier.fillMaxWidth(),
    )
}
