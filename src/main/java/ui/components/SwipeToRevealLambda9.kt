package ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Both flags false: the episode is disabled and not unwatched.
 */
internal val disabledEndActionsLambda: @Composable RowScope.() -> Unit = {
    episodeEndActions(
        episodeEnabled = false,
        episodeUnwatched = false
    )
}
