package ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer

internal object FailedToLoadLambdas {
    /**
     * The key 1143887505 must match the one traced in FailedToLoadRetryLambda. Reassigning this
     * var changes what content returns.
     */
    var contentLambda: Function3<RowScope, Composer, Int, Unit> =
        androidx.compose.runtime.internal.composableLambdaInstance(1143887505, false, FailedToLoadRetryLambda)

    val content: Function3<RowScope, Composer, Int, Unit>
        get() = contentLambda
}
