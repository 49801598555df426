package app.list

import androidx.compose.runtime.Composable
import theme.AppTheme

/**
 * Shared composable lambdas that render the given content inside [AppTheme].
 */
object ContentComposables {
    /**
     * All three wrappers render identically; each is one instance held on this object and shared
     * by its callers.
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

    val lambda3: @Composable (@Composable () -> Unit) -> Unit = {
        AppTheme {
            it()
        }
    }
}
