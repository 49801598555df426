package ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object FailedToLoadLambdas {
    /**
     * The retry button content drawn by FailedToLoadRetryLambda. Reassigning this var changes what
     * content returns.
     */
    var contentLambda: @Composable RowScope.() -> Unit =
        { FailedToLoadRetryLambda(this) }

    val content: @Composable RowScope.() -> Unit
        get() = contentLambda
}
