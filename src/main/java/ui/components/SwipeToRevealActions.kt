package ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource

// Actions revealed behind an episode row. A disabled episode shows them dimmed.
private const val DISABLED_ALPHA = 0.38f

/** The action revealed at the start edge: add the episode to the queue. */
@Composable
internal fun RowScope.episodeStartActions(episodeEnabled: Boolean) {
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = stringResource(R.string.heading_queue),
        modifier = Modifier.alpha(if (episodeEnabled) 1f else DISABLED_ALPHA),
        tint = LocalContentColor.current,
    )
}

/**
 * The action revealed at the end edge: mark an unwatched episode as finished, or a finished one as
 * unwatched again.
 */
@Composable
internal fun RowScope.episodeEndActions(episodeEnabled: Boolean, episodeUnwatched: Boolean) {
    Icon(
        imageVector = if (episodeUnwatched) Icons.Default.Done else Icons.Default.Refresh,
        contentDescription = null,
        modifier = Modifier.alpha(if (episodeEnabled) 1f else DISABLED_ALPHA),
        tint = LocalContentColor.current,
    )
}
