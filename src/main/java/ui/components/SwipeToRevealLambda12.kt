package ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Sets both flags true, the opposite of disabledEndActionsLambda's arguments.
 */
internal val enabledUnwatchedEndActionsLambda: @Composable RowScope.() -> Unit = {
    episodeEndActions(
        episodeEnabled = true,
        episodeUnwatched = true
    )
}
