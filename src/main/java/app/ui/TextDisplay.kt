/*
 * Hosts a text-block view holder in Compose. The layout is inflated, bound to the item, and its
 * root view is returned for full-width display.
 */
package app.ui

import android.view.LayoutInflater
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import viewholder.TextDisplayViewHolderData as TextDisplayData
import app.viewholders.TextBlockViewHolder

/**
 * Renders the text item through its view holder.
 */
@Composable
fun TextDisplay(item: TextDisplayData) {
    AndroidView(
        factory = { ctx ->
            val view = LayoutInflater.from(ctx).inflate(2131558620, null, false)
            TextBlockViewHolder(view).apply {
                // Bound once at creation; AndroidView does not rerun the factory for a new item.
                bind(item)
            }.itemView
        },
        modifier = Modifier.fillMaxWidth(),
    )
}
