package app.list

import androidx.compose.runtime.Composable
import theme.AppTheme

/**
 * Shared composable lambdas that render the given content inside [AppTheme].
 */
object GridComposables {
    /**
     * Both wrappers render identically; each is one shared instance.
     */
    val lambda1: @Composable (@Composable () -> Unit) -> Unit = {
        AppTheme {
            it()
        }
    }

    val lambda2: @Composable (@Composable () -> Unit) -> Unit = {
        AppTheme {
            it()
        }
    }
}
