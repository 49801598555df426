package ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Shared composable lambda instances used by SwipeToReveal.
 */
object SwipeToRevealSingletons {
    /**
     * Each property holds one fixed lambda instance, so callers pass the same reference on every
     * recomposition and Compose can skip unchanged content.
     */
    val emptyColumnContent: @Composable ColumnScope.() -> Unit = emptyColumnContentLambda
    /**
     * A separate instance from emptyColumnContent; both draw nothing but are different references.
     */
    val secondEmptyColumnContent: @Composable ColumnScope.() -> Unit = secondEmptyColumnContentLambda
    val emptyContent: @Composable () -> Unit = emptyContentLambda
    val emptyRowContent: @Composable RowScope.() -> Unit = emptyRowContentLambda
    val secondEmptyRowContent: @Composable RowScope.() -> Unit = secondEmptyRowContentLambda
    val secondEmptyContent: @Composable () -> Unit = secondEmptyContentLambda
    val helloText: @Composable () -> Unit = helloTextLambda
    val disabledStartActions: @Composable RowScope.() -> Unit = disabledStartActionsLambda
    val disabledEndActions: @Composable RowScope.() -> Unit = disabledEndActionsLambda
    val ciaoText: @Composable () -> Unit = ciaoTextLambda
    val enabledStartActions: @Composable RowScope.() -> Unit = enabledStartActionsLambda
    val enabledUnwatchedEndActions: @Composable RowScope.() -> Unit = enabledUnwatchedEndActionsLambda
    val fullWidthText: @Composable () -> Unit = fullWidthTextLambda
}
