/*
 * Abstract dialog fragment base that gives subclasses a translucent, title-less theme.
 */
package app.dialogs

import android.os.Bundle
import androidx.fragment.app.DialogFragment

abstract class TranslucentDialogFragment() : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is STYLE_NORMAL; this must run before the dialog is created.
        setStyle(0, android.R.style.Theme_Translucent_NoTitleBar)
    }
}
