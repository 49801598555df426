/*
 * Holds the app's spacing and text sizes as Compose dp and sp values in one singleton, with the
 * raw values kept internal or private and public getter properties exposing them under size-based
 * or role-based names. Many role names map to the same value, so changing one raw value such as
 * spacing8 moves every getter built on it at once.
 */
package app.dimens

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object Dimens {
    internal val spacing4 = 4.dp
    internal val spacing8 = 8.dp
    private val spacing12 = 12.dp
    internal val spacing16 = 16.dp
    internal val spacing24 = 24.dp
    internal val spacing32 = 32.dp
    internal val spacing40 = 40.dp
    private val spacing48 = 48.dp
    private val spacing56 = 56.dp
    private val spacing64 = 64.dp
    private val spacing72 = 72.dp
    private val spacing80 = 80.dp
    private val textSize12 = 12.sp
    private val textSize13 = 13.sp
    private val textSize14 = 14.sp
    private val textSize15 = 15.sp
    private val textSize18 = 18.sp
    private val textSize22 = 22.sp

    /**
     * These accessors are public; the internal spacing values are read directly inside the app,
     * the other private values only here.
     */
    val TextSize12 get() = textSize12
    val Spacing32 get() = spacing32
    val Spacing24 get() = spacing24
    val Spacing16 get() = spacing16
    val Spacing12 get() = spacing12
    val Spacing40 get() = spacing40
    val Spacing8 get() = spacing8
    val Spacing4 get() = spacing4

    /**
     * Each of these getters returns spacing8 (8.dp), except coverImagePadding, which returns
     * spacing4 (4.dp).
     */
    val padding get() = spacing8
    val itemSpacing get() = spacing8
    val coverPadding get() = spacing8
    val coverImagePadding get() = spacing4
    val verticalItemPadding get() = spacing8

    // The playlist's paddings.
    val paddingSmall get() = spacing8
    /**
     * paddingDefault and horizontalPadding both resolve to 16.dp, paddingLarge to 24.dp and
     * paddingLoading to 32.dp.
     */
    val paddingDefault get() = spacing16
    val paddingLarge get() = spacing24
    val paddingLoading get() = spacing32
    val horizontalPadding get() = spacing16
}
