package design.theme

import t0.B0_2

/**
 * Several swatches repeat the same literal (18, 33, 35 and 39; 7 and 37; 9 and 36; 22 and 34; 30
 * and 38). Changing one leaves the others unchanged.
 */
private val swatch01 = B0_2.d(0xFFCCF5F3)
private val swatch02 = B0_2.d(0xFF9AEBE8)
private val swatch03 = B0_2.d(0xFF66E0DD)
private val swatch04 = B0_2.d(0xFF36D6D1)
private val swatch05 = B0_2.d(0xFF02CCC6)

private val swatch06 = B0_2.d(0xFF00A39E)
private val swatch07 = B0_2.d(0xFF007A77)
private val swatch08 = B0_2.d(0xFF00524F)
private val swatch09 = B0_2.d(0xFF012928)
private val swatch10 = B0_2.d(0xFFD6D9DD)

private val swatch11 = B0_2.d(0xFFBBC2CA)
private val swatch12 = B0_2.d(0xFFA1AAB6)
private val swatch13 = B0_2.d(0xFF8593A2)
private val swatch14 = B0_2.d(0xFF6B7C8F)
private val swatch15 = B0_2.d(0xFF50647C)

private val swatch16 = B0_2.d(0xFF374C68)
private val swatch17 = B0_2.d(0xFF1B3555)
private val swatch18 = B0_2.d(0xFF001D41)
private val swatch19 = B0_2.d(0xFF001734)
private val swatch20 = B0_2.d(0xFF001127)

private val swatch21 = B0_2.d(0xFF000C1A)
private val swatch22 = B0_2.d(0xFF00060D)
private val swatch23 = B0_2.d(0xFFFDD7DF)
private val swatch24 = B0_2.d(0xFFFBAFBF)
private val swatch25 = B0_2.d(0xFFF8889E)

private val swatch26 = B0_2.d(0xFFF6607F)
private val swatch27 = B0_2.d(0xFFF4385F)
private val swatch28 = B0_2.d(0xFFC22D4C)

private val swatch29 = B0_2.d(0xFF922239)
private val swatch30 = B0_2.d(0xFF621626)
private val swatch31 = B0_2.d(0xFF310B13)
private val swatch32 = B0_2.d(0xFF000A16)

private val swatch33 = B0_2.d(0xFF001D41)
private val swatch34 = B0_2.d(0xFF00060D)
private val swatch35 = B0_2.d(0xFF001D41)
private val swatch36 = B0_2.d(0xFF012928)

private val swatch37 = B0_2.d(0xFF007A77)
private val swatch38 = B0_2.d(0xFF621626)

private val swatch39 = B0_2.d(0xFF001D41)

private val swatch40 = B0_2.d(0xFFB3F4FF)
private val swatch41 = B0_2.d(0xFFD7FFF9)
private val swatch42 = B0_2.d(0xFFF1F1F1)

private val swatch43 = B0_2.d(0xFF000000)
private val swatch44 = B0_2.d(0xFF001C40)

private val swatch45 = B0_2.d(0xFF008A88)
private val swatch46 = B0_2.d(0xFF012D36)

/**
 * This is a getter, so each read returns swatch42. Pointing it at another swatch changes every
 * caller.
 */
val defaultSwatch: Long get() = swatch42
