/*
 * Wraps content in the app theme. It picks the dark or light color scheme and extended colors from
 * SyvolixColors by one flag, then provides the extended set through localExtendedColors. Inside
 * that provider it applies MaterialTheme with those colors, the SyvolixSpacing shapes and the
 * SyvolixTypography type scale.
 */
package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

import design.theme.ExtendedColors
import design.theme.localExtendedColors

object SyvolixTheme {

    @Composable()
    fun Theme(useDarkTheme: Boolean = isSystemInDarkTheme(), content: @Composable (() -> Unit)) {
        val colorScheme: ColorScheme = if (useDarkTheme) SyvolixColors.getDarkColorScheme() else SyvolixColors.getLightColorScheme()
        // Both choices read the same flag, so the extended set always matches the chosen scheme's
        // mode.
        val extendedColors: ExtendedColors = if (useDarkTheme) SyvolixColors.getDarkExtendedColors() else SyvolixColors.getLightExtendedColors()

        // Extended colors are provided around the Material theme
        CompositionLocalProvider(localExtendedColors provides extendedColors) {
            val theme: Typography = SyvolixTypography.getTypography()

            val spacing: Shapes = SyvolixSpacing.getSpacing()

            MaterialTheme(colorScheme = colorScheme, shapes = spacing, typography = theme, content = content)
        }
    }
}
