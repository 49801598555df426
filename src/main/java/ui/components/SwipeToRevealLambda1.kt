package ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/** Column content that draws nothing. */
internal val emptyColumnContentLambda: @Composable ColumnScope.() -> Unit = {}
