/*
 * Holds three composable wrappers with identical bodies, each taking a content lambda and invoking
 * it inside AppTheme so that content draws with that theme's styling.
 */
package app.list

import androidx.compose.runtime.Composable
import theme.AppTheme

/**
 * Shared composable lambdas that render the given content inside [AppTheme].
 */
object ContentComposables {
    val infoTextContent: @Composable (@Composable () -> Unit) -> Unit = {
        AppTheme {
            it()
        }
    }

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
