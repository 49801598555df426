/*
 * Extends ContentRowAdapter only to build LIST_HEADER_ROW holders as SortingViewHolder with an
 * extra true argument. Every other type, including unknown ones, goes through the parent's mapping
 * and placeholder fallback.
 */
package app.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.viewholders.SortingViewHolder
import viewholder.ListViewHolder
import viewholder.ItemActionListener as ViewHolderOnClickListener
import viewtype.RowType
import viewtype.RowType.LIST_HEADER_ROW

class HeaderRowAdapter(
    private val onClickListener: ViewHolderOnClickListener,
    sharedPool: RecyclerView.RecycledViewPool,
    lifecycleScope: LifecycleCoroutineScope
) : ContentRowAdapter(onClickListener, sharedPool, lifecycleScope) {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, type: Int): ListViewHolder? {
        // Resolving RowType the same way as the parent lets a failed lookup reach else and so the
        // parent's own handling.
        return when (RowType.allTypes().find { it.viewTypeId() == type }) {
            LIST_HEADER_ROW -> SortingViewHolder(
                inflater.inflate(R.layout.listrow_header, parent, false),
                onClickListener,
                true
            )

            else -> super.createViewHolder(inflater, parent, type)
        }
    }
}
