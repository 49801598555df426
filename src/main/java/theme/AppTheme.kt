package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable

/**
 * The app's Compose theme, as SyvolixTheme.Theme builds it.
 */
object AppTheme {

    /** Follows the system dark mode setting. */
    @Composable
    operator fun invoke(content: @Composable () -> Unit) {
        SyvolixTheme.Theme(isSystemInDarkTheme(), content)
    }

    @Composable
    fun render(useDarkTheme: Boolean, content: @Composable () -> Unit) {
        SyvolixTheme.Theme(useDarkTheme, content)
    }
}
