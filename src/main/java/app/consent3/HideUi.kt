package app.consent3

import android.view.View

/**
 * The consent platform is done with its message view, which is to be removed.
 */
data class HideUi(val view: View) : ConsentState()
