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
    val markdownContent: @Composable (@Composable () -> Unit) -> Unit = {
        AppTheme {
            it()
        }
    }

    val titleContent: @Composable (@Composable () -> Unit) -> Unit = {
        AppTheme {
            it()
        }
    }
}
