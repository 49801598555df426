/*
 * Hosts the show-more divider as a classic view. It inflates a layout, wraps it in a clickable
 * view holder with the listener, binds the data and returns the holder's root view for full-width
 * display.
 */
package app.ui

import android.view.LayoutInflater
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.browsing.row.ShowMoreListDivider as ShowMoreListDividerData
import viewholder.ItemActionListener as OnItemClickListener
import app.viewholders.ClickableItemViewHolder

@Composable
fun ShowMoreListDivider(
    data: ShowMoreListDividerData,
    onClickListener: OnItemClickListener,
) {
    AndroidView(
        factory = { ctx ->
            val view = LayoutInflater.from(ctx).inflate(
                2131558614, null, false
            )

            ClickableItemViewHolder(
                view,
                onClickListener
            ).apply {
                // The factory runs once when the view is created, so changed data is not bound
                // again.
                bind(data)
            }.itemView
        },
        modifier = Modifier.fillMaxWidth(),
    )
}
