package paywall.holders

import android.view.View
import android.widget.Button
import android.widget.TextView

/**
 * A paywall row with the primary and secondary actions and a line of text.
 */
interface ButtonsHolder {
    val root: View
    val primaryButton: Button
    val secondaryButton: Button
    val textView: TextView
    val text: String
}
