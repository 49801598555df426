package design.dimens

import androidx.compose.ui.unit.dp

/**
 * Spacing shared by the Compose screens.
 */
object Dimensions {
    val contentPadding = 16.dp
}
