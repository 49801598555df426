/*
 * Embeds the XML card layout in Compose by inflating it, binding the item through a CardViewHolder
 * and handing the holder's view to AndroidView.
 */
package app.ui

import android.view.LayoutInflater

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import app.R
import viewholder.ListItem as ContentItem
import viewholder.ItemActionListener as ItemClickListener
import app.viewholders.CardViewHolder

@Composable
fun CardDefault(
    item: ContentItem,
    onClickListener: ItemClickListener
) {
    // Binding happens inside factory, which AndroidView runs when it creates the view, and there
    // is no update block, so the view keeps the item it was bound with at creation; inflating with
    // a null parent means the layout root's own layout params are not applied.
    AndroidView(
        factory = { context ->
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.card, null, false)

            val holder = CardViewHolder(
                itemView = view,
                clickListener = onClickListener
            )

            holder.bind(item = item)
            holder.itemView
        },
        modifier = Modifier.fillMaxWidth()
    )
}
