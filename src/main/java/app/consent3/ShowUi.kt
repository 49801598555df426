package app.consent3

import android.view.View

/**
 * The consent platform has a message view ready to be shown.
 */
data class ShowUi(val view: View) : ConsentState()
