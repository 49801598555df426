/*
 * Defines a fixed palette of private colour constants and exposes only swatch42, both as a
 * top-level property and through PaletteColors. Color(Long) reads each literal as ARGB, and every
 * literal here starts with 0xFF, so all swatches are fully opaque. Code outside this file can
 * reach a swatch only through these public getters.
 */
package design.theme

import androidx.compose.ui.graphics.Color

private val swatch01 = Color(0xFFCCF5F3)
private val swatch02 = Color(0xFF9AEBE8)
private val swatch03 = Color(0xFF66E0DD)
private val swatch04 = Color(0xFF36D6D1)
private val swatch05 = Color(0xFF02CCC6)

private val swatch06 = Color(0xFF00A39E)
private val swatch07 = Color(0xFF007A77)
private val swatch08 = Color(0xFF00524F)
private val swatch09 = Color(0xFF012928)
private val swatch10 = Color(0xFFD6D9DD)

private val swatch11 = Color(0xFFBBC2CA)
private val swatch12 = Color(0xFFA1AAB6)
private val swatch13 = Color(0xFF8593A2)
private val swatch14 = Color(0xFF6B7C8F)
private val swatch15 = Color(0xFF50647C)

private val swatch16 = Color(0xFF374C68)
private val swatch17 = Color(0xFF1B3555)
private val swatch18 = Color(0xFF001D41)
private val swatch19 = Color(0xFF001734)
private val swatch20 = Color(0xFF001127)

private val swatch21 = Color(0xFF000C1A)
private val swatch22 = Color(0xFF00060D)
private val swatch23 = Color(0xFFFDD7DF)
private val swatch24 = Color(0xFFFBAFBF)
private val swatch25 = Color(0xFFF8889E)

private val swatch26 = Color(0xFFF6607F)
private val swatch27 = Color(0xFFF4385F)
private val swatch28 = Color(0xFFC22D4C)

private val swatch29 = Color(0xFF922239)
private val swatch30 = Color(0xFF621626)
private val swatch31 = Color(0xFF310B13)
private val swatch32 = Color(0xFF000A16)

private val swatch33 = Color(0xFF001D41)
private val swatch34 = Color(0xFF00060D)
private val swatch35 = Color(0xFF001D41)
private val swatch36 = Color(0xFF012928)

private val swatch37 = Color(0xFF007A77)
private val swatch38 = Color(0xFF621626)

private val swatch39 = Color(0xFF001D41)

private val swatch40 = Color(0xFFB3F4FF)
private val swatch41 = Color(0xFFD7FFF9)
private val swatch42 = Color(0xFFF1F1F1)

private val swatch43 = Color(0xFF000000)
private val swatch44 = Color(0xFF001C40)

private val swatch45 = Color(0xFF008A88)
private val swatch46 = Color(0xFF012D36)

/**
 * Callers that do not qualify the name with PaletteColors get this top-level property. It and
 * PaletteColors.defaultSwatch both resolve to swatch42, so they stay equal unless one of them is
 * edited.
 */
val defaultSwatch: Color get() = swatch42

/**
 * The palette colours the theme and the player read by name; all three are the default swatch.
 */
object PaletteColors {
    val defaultSwatch: Color get() = swatch42

    val iconTint: Color get() = swatch42

    /**
     * This is a function form of the same value for call sites that want a call, and it returns
     * swatch42 like the two properties above.
     */
    fun getContentColor(): Color = swatch42
}
