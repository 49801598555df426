package ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** Row content that draws nothing. */
internal val secondEmptyRowContentLambda: @Composable RowScope.() -> Unit = {}
