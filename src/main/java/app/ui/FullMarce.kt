/*
 * Shows a marce promo row in Compose by inflating the marce_full layout, binding the item through
 * a BrowseItemViewHolder and handing the inflated view to AndroidView, which stretches it to full
 * width.
 */
package app.ui

import android.view.LayoutInflater

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView

import app.R
import app.browsing.row.MarcePromoRow as MarceItem
import viewholder.ItemActionListener as ItemClickListener
import app.viewholders.BrowseItemViewHolder

@Composable
fun FullMarce(
    item: MarceItem,
    onClickListener: ItemClickListener,
    lifecycleScope: LifecycleCoroutineScope
) {
    // Each time the view is created, the holder gets a new RecycledViewPool, so views recycled
    // through that pool are not shared with any other holder; the item is bound only here in
    // factory, since there is no update block.
    AndroidView(
        factory = { context ->
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(
                R.layout.marce_full, null, false
            )
            val holder = BrowseItemViewHolder(
                itemView = view!!,
                viewHolderOnClickListener = onClickListener,
                sharedPool = RecyclerView.RecycledViewPool(),
                lifecycleScope = lifecycleScope
            )
            holder.bind(item = item)
            view
        },
        modifier = Modifier.fillMaxWidth()
    )
}
