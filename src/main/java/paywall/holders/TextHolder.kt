package paywall.holders

import android.view.View
import android.widget.TextView

/**
 * A paywall row with one message text.
 */
interface TextHolder {
    val root: View
    val textView: TextView
    val text: String
}
