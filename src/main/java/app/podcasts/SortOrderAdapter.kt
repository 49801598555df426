/*
 * Supplies the rows of the sort-order chooser dialog. Each row shows one SortOrder as newest first
 * (Desc) or oldest first (any other order). The row equal to selectedSortOrder gets the theme's
 * colorPrimary and the others get colorOnSurface. layoutId must contain a TextView with id
 * android.R.id.text1.
 */
package app.podcasts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.browsing2.SortOrder
import app.theme.resolveAttributeData

class SortOrderAdapter(
    context: Context,
    @LayoutRes private val layoutId: Int,
    private val sortOrder: List<SortOrder>,
    private val selectedSortOrder: SortOrder
) : ArrayAdapter<SortOrder>(context, layoutId, sortOrder) {

    override fun getCount(): Int {
        return sortOrder.size
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // A recycled row is reused when the list supplies one, so the text and colour are set
        // again on every call.
        val button = convertView ?: LayoutInflater
            .from(context)
            .inflate(layoutId, parent, false)

        val item = sortOrder[position]
        val label = button.findViewById<TextView>(android.R.id.text1)
        label.text = if (item == SortOrder.Desc)
            button.context.getString(R.string.newest_first)
        else
            button.context.getString(R.string.oldest_first)
        label.setTextColor(
            if (selectedSortOrder == item)
                button.context.resolveAttributeData(R.attr.colorPrimary)
            else
                button.context.resolveAttributeData(R.attr.colorOnSurface)
        )

        return button
    }
}
