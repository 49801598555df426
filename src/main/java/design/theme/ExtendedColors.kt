package design.theme

import androidx.compose.ui.graphics.Color

/**
 * The text colours beside the Material scheme, from the strongest to the weakest. The muted value
 * is private, so code outside this class can only pass it in, never read it.
 */
class ExtendedColors(
    val title: Color,
    val text: Color,
    val description: Color,
    val labelText: Color,
    private val muted: Color
) {
    /** The names the composables read for the same roles. */
    val accent: Color get() = title
    val bodyText: Color get() = text
    val textSecondary: Color get() = description
}
