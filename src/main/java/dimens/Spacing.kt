package dimens

import androidx.compose.ui.unit.dp

/**
 * The spacing steps of the player's lists.
 */
object Spacing {
    val extraSmall = 4.dp
    val medium = 16.dp
}
