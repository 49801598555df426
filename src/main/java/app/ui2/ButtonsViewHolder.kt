/*
 * Supplies the paywall buttons holder with the register and login views and the register label,
 * all found through root.
 */
package app.ui2

import android.view.View
import android.widget.Button
import android.widget.TextView
import paywall.holders.ButtonsHolder

/**
 * Nothing is cached; every property read repeats its findViewById or getString call.
 */
class ButtonsViewHolder(override val root: View) : ButtonsHolder {
    override val primaryButton: Button
        get() = root.findViewById(R.id.button_register)
    override val textView: TextView
        get() = root.findViewById(R.id.registered_login)
    override val text: String
        get() = root.context.getString(R.string.register_button)
    override val secondaryButton: Button
        get() = root.findViewById(R.id.button_login)
}
