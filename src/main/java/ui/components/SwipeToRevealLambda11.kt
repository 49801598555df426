package ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Enabled counterpart of disabledStartActionsLambda; only episodeEnabled differs.
 */
internal val enabledStartActionsLambda: @Composable RowScope.() -> Unit = {
    episodeStartActions(
        episodeEnabled = true
    )
}
