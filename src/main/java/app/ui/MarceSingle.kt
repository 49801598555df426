/*
 * Shows a marce promo row in Compose using the marce_single layout, built and bound the same way
 * as FullMarce, through a BrowseItemViewHolder with a new RecycledViewPool and the passed
 * lifecycle scope.
 */
package app.ui

import android.view.LayoutInflater

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentWidth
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
fun MarceSingle(
    item: MarceItem,
    onClickListener: ItemClickListener,
    lifecycleScope: LifecycleCoroutineScope
) {
    // fillMaxWidth followed by wrapContentWidth lets the view measure at its own width and centres
    // it within the full available width, whereas FullMarce stretches the view to fill that width;
    // binding happens once, when the view is created.
    AndroidView(
        factory = { context ->
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(
                R.layout.marce_single, null, false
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
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentWidth()
    )
}
