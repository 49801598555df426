package ui.components

import androidx.compose.runtime.Composable

/** Content that draws nothing. */
internal val emptyContentLambda: @Composable () -> Unit = {}
