/*
 * Supplies the paywall text holder's view and string from root, looking both up again on every
 * read.
 */
package app.ui2

import android.view.View
import android.widget.TextView
import paywall.holders.TextHolder

class TextViewHolder(override val root: View) : TextHolder {
    override val textView: TextView
        get() = root.findViewById(R.id.text)
    override val text: String
        get() = root.context.getString(R.string.register_text1)
}
