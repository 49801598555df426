/*
 * Shows a MenuItemData as a card with a text label and an icon through ItemCardBinding. A click
 * forwards the item's own action to the listener, and items of other types are ignored.
 */
package app.viewholders

import android.view.View
import app.binding.ItemCardBinding
import listitem.MenuItemData
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder

/**
 * Holder for menu items with an icon and a label.
 */
class CategoryViewHolder(
    private val binding: ItemCardBinding,
    private val onClickListener: ItemActionListener,
) : ListViewHolder(binding.root) {

    override fun bind(item: ListItem) {
        if (item is MenuItemData) {
            bindCategory(item)
        }
    }

    private fun bindCategory(item: MenuItemData) {
        binding.run {
            label.text = item.text
            badge.setImageResource(item.iconResId)
            // The listener captures the item, so each bind replaces it and a click sends that
            // item's action.
            root.setOnClickListener { onCategoryClick(this@CategoryViewHolder, item, it) }
        }
    }

    private fun onCategoryClick(holder: CategoryViewHolder, item: MenuItemData, view: View) {
        holder.onClickListener.onAction(item.action)
    }
}
