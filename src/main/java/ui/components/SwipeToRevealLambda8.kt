package ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Passes episodeEnabled false; enabledStartActionsLambda is the same call with true.
 */
internal val disabledStartActionsLambda: @Composable RowScope.() -> Unit = {
    episodeStartActions(
        episodeEnabled = false
    )
}
