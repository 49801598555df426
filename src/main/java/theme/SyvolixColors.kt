/*
 * Holds the app's fixed color values and builds light and dark Material 3 color schemes, plus a
 * light and a dark ExtendedColors set, from them. All four are built once, when the object is
 * first accessed. The getters return those same prebuilt instances, and SyvolixTheme picks one
 * scheme and one extended set by its dark-mode flag. Colors that sit on the primary, secondary,
 * error and inverse surfaces come from PaletteColors.getContentColor() rather than from a local
 * swatch.
 */
package theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

import design.theme.ExtendedColors
import design.theme.PaletteColors

object SyvolixColors {

    /**
     * Each value is a 32-bit ARGB literal whose top byte is alpha, so the 0xFF entries are fully
     * opaque.
     */
    private val colorSwatch01: Color = Color(0xFFF2F2F2)

    private val colorSwatch02: Color = Color(0xFFC2C2C2)

    /**
     * Alpha byte 0x80 makes this about half transparent. Both schemes use it for tertiary and
     * tertiary container, and the light scheme also uses it for outline.
     */
    private val colorSwatch03: Color = Color(0x80E0E0E0)

    /**
     * Same value as colorSwatch03 under another name. The dark scheme uses it for onBackground,
     * and the dark extended set uses it in its second slot.
     */
    private val colorSwatch04: Color = Color(0x80E0E0E0)

    private val colorSwatch05: Color = Color(0xFFE0E0E0)

    private val colorSwatch06: Color = Color(0xFF5A5A5A)

    private val colorSwatch07: Color = Color(0xFF848484)

    private val colorSwatch08: Color = Color(0xFFEC008C)

    private val colorSwatch09: Color = Color(0xFFFF1AA3)

    private val colorSwatch10: Color = Color(0xFFB8026E)

    private val colorSwatch11: Color = Color(0xFF111111)

    private val colorSwatch12: Color = Color(0xFF161616)

    private val colorSwatch13: Color = Color(0xFF1D1D1D)

    private val colorSwatch14: Color = Color(0xFFFFFFFF)

    private val colorSwatch15: Color = Color(0xFF212121)

    private val colorSwatch16: Color = Color(0xFFFAFAFA)

    private val colorSwatch17: Color = Color(0xFF797979)

    private val colorSwatch18: Color = Color(0xFF444444)

    private val colorSwatch19: Color = Color(0xFF424242)

    private val colorSwatch20: Color = Color(0xFFEC008C)

    private val colorSwatch21: Color = Color(0xFFD8D8D8)

    private val colorSwatch22: Color = Color(0xFF333333)

    private val colorSwatch23: Color = Color(0xFF333333)

    private val colorSwatch24: Color = Color(0xFF5A5A5A)

    private val colorSwatch25: Color = Color(0xFF848484)

    private val colorSwatch26: Color = Color(0xFFEC008C)

    private val colorSwatch27: Color = Color(0xFFFF1AA3)

    private val colorSwatch28: Color = Color(0xFFB8026E)

    private val colorSwatch29: Color = Color(0xFFFFFFFF)

    private val colorSwatch30: Color = Color(0xFFF8F8F8)

    private val colorSwatch31: Color = Color(0xFFF3F3F3)

    private val colorSwatch32: Color = Color(0xFFF5F5F5)

    private val colorSwatch33: Color = Color(0xFF111111)

    private val colorSwatch34: Color = Color(0xFFFAFAFA)

    private val colorSwatch35: Color = Color(0xFF797979)

    private val colorSwatch36: Color = Color(0xFF848484)

    private val colorSwatch37: Color = Color(0xFF424242)

    private val colorSwatch38: Color = Color(0x88212121)

    private val colorSwatch39: Color = Color(0xFF333333)

    private val colorSwatch40: Color = Color(0xFFEC008C)

    private val colorSwatch41: Color = Color(0xFF001D41)

    private val colorSwatch42: Color = Color(0xFF02CCC6)

    private val colorSwatch43: Color = Color(0xFFF5375F)

    private val colorSwatch44: Color = Color(0xFFFF008E)

    private val colorSwatch45: Color = Color(0xFFB8026E)

    private val colorSwatch46: Color = Color(0xFFAA2598)

    private val colorSwatch47: Color = Color(0xFF000000)

    private val colorSwatch48: Color = Color(0xFFFFFFFF)

    private val colorSwatch49: Color = Color(0xFF313131)

    private val colorSwatch50: Color = Color(0xFF333333)

    private val colorSwatch51: Color = Color(0xFF5A5A5A)

    private val colorSwatch52: Color = Color(0xFF797979)

    private val colorSwatch53: Color = Color(0xFF878787)

    private val colorSwatch54: Color = Color(0xFFC1C1C1)

    private val colorSwatch55: Color = Color(0xFFD8D8D8)

    private val colorSwatch56: Color = Color(0xFFE0E0E0)

    private val colorSwatch57: Color = Color(0xFFF2F2F2)

    /**
     * Both schemes share the primary, secondary, tertiary, error and inverse roles. They differ in
     * background, onBackground, surface, surfaceVariant, outline and outlineVariant. Only this
     * scheme sets surfaceContainerHighest; the dark one leaves it at darkColorScheme's default.
     * The scrim is colorSwatch47 with its alpha replaced by 0.5f through copy.
     */
    private val lightColorScheme: ColorScheme = lightColorScheme(primary = colorSwatch40, onPrimary = PaletteColors.getContentColor(), primaryContainer = colorSwatch40, onPrimaryContainer = PaletteColors.getContentColor(), inversePrimary = colorSwatch44, secondary = colorSwatch45, onSecondary = PaletteColors.getContentColor(), secondaryContainer = colorSwatch45, onSecondaryContainer = PaletteColors.getContentColor(), tertiary = colorSwatch03, onTertiary = colorSwatch52, tertiaryContainer = colorSwatch03, onTertiaryContainer = colorSwatch50, background = colorSwatch48, onBackground = colorSwatch50, surface = colorSwatch48, onSurface = colorSwatch40, surfaceVariant = colorSwatch57, surfaceTint = Color.DarkGray, inverseSurface = colorSwatch15, inverseOnSurface = PaletteColors.getContentColor(), error = colorSwatch43, onError = PaletteColors.getContentColor(), errorContainer = colorSwatch43, onErrorContainer = PaletteColors.getContentColor(), outline = colorSwatch03, outlineVariant = colorSwatch53, scrim = colorSwatch47.copy(alpha = 0.5f), surfaceContainerHighest = PaletteColors.getContentColor())

    /**
     * onSurface uses the same swatch as primary in both schemes, so content drawn with onSurface
     * takes the primary color.
     */
    private val darkColorScheme: ColorScheme = darkColorScheme(primary = colorSwatch40, onPrimary = PaletteColors.getContentColor(), primaryContainer = colorSwatch40, onPrimaryContainer = PaletteColors.getContentColor(), inversePrimary = colorSwatch44, secondary = colorSwatch45, onSecondary = PaletteColors.getContentColor(), secondaryContainer = colorSwatch45, onSecondaryContainer = PaletteColors.getContentColor(), tertiary = colorSwatch03, onTertiary = colorSwatch52, tertiaryContainer = colorSwatch03, onTertiaryContainer = colorSwatch50, background = colorSwatch11, onBackground = colorSwatch04, surface = colorSwatch11, onSurface = colorSwatch40, surfaceVariant = colorSwatch12, surfaceTint = Color.DarkGray, inverseSurface = colorSwatch15, inverseOnSurface = PaletteColors.getContentColor(), error = colorSwatch43, onError = PaletteColors.getContentColor(), errorContainer = colorSwatch43, onErrorContainer = PaletteColors.getContentColor(), outline = colorSwatch55, outlineVariant = colorSwatch54, scrim = colorSwatch47.copy(alpha = 0.5f))

    /**
     * ExtendedColors takes five colors by position, so this order decides which slot gets which
     * swatch. The light set runs colorSwatch49 through 53 in order.
     */
    private val lightExtendedColors: ExtendedColors = ExtendedColors(colorSwatch49, colorSwatch50, colorSwatch51, colorSwatch52, colorSwatch53)

    /**
     * The dark set places colorSwatch52, 51 and 50 in its last three slots, which the light set
     * fills with 51, 52 and 53. Its first two slots take colorSwatch05 and 04.
     */
    private val darkExtendedColors: ExtendedColors = ExtendedColors(colorSwatch05, colorSwatch04, colorSwatch52, colorSwatch51, colorSwatch50)

    /**
     * Each call returns the same instance; no scheme is rebuilt.
     */
    fun getLightColorScheme(): ColorScheme {
        return lightColorScheme
    }

    fun getDarkColorScheme(): ColorScheme {
        return darkColorScheme
    }

    fun getLightExtendedColors(): ExtendedColors {
        return lightExtendedColors
    }

    fun getDarkExtendedColors(): ExtendedColors {
        return darkExtendedColors
    }
}
