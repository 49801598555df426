package screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

/**
 * A large screen is one at least 600 dp wide at its smallest side, the same split as the
 * values-sw600dp resources.
 */
object ScreenSize {
    private const val LARGE_SCREEN_MIN_WIDTH_DP = 600

    @Composable
    fun isLarge(): Boolean = LocalConfiguration.current.smallestScreenWidthDp >= LARGE_SCREEN_MIN_WIDTH_DP
}

@Composable
fun isLargeScreen(): Boolean = ScreenSize.isLarge()
