package app.ui.text

import androidx.compose.ui.text.style.TextAlign

/**
 * Reads a text alignment name from the backend ("left", "center", "right", "start", "end",
 * "justify"), ignoring case; any other value, or none, gives null.
 */
object AlignmentParser {
    fun parse(align: String?): TextAlign? =
        when (align?.trim()?.lowercase()) {
            "left" -> TextAlign.Left
            "center", "centre" -> TextAlign.Center
            "right" -> TextAlign.Right
            "start" -> TextAlign.Start
            "end" -> TextAlign.End
            "justify" -> TextAlign.Justify
            else -> null
        }
}
