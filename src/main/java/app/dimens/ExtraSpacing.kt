package app.dimens

import androidx.compose.ui.unit.dp

private val spacing36 = 36.dp
/**
 * Same pattern as Dimens: a public getter over a file-private value.
 */
val SuperSpacing36 get() = spacing36
