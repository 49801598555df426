package app.dimens

import androidx.compose.ui.unit.dp

private val spacing36 = 36.dp
/**
 * Same pattern as Dimens: a public getter over a file-private value.
 */
val SuperSpacing36 get() = spacing36

/**
 * The extra spacings under the name the composables read them by.
 */
object ExtraSpacing {
    val spacing36 get() = SuperSpacing36
}
