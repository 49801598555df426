package app.ui.text

import androidx.compose.ui.text.style.TextAlign

/**
 * Exact, case-sensitive match; any other string, including "Left", yields null.
 */
fun String.toTextAlign(): TextAlign? =
    when (this) {
        "left" -> TextAlign.Left
        "right" -> TextAlign.Right
        "center" -> TextAlign.Center
        else -> null
    }
