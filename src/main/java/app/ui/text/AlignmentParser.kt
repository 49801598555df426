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

/**
 * Reads the alignment the backend names for a text, as [toTextAlign] does; a missing name gives
 * null.
 */
object AlignmentParser {
    fun parse(align: String?): TextAlign? = align?.toTextAlign()
}
