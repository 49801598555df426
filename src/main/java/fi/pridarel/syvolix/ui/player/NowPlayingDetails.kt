/*
 * Collects the detail state of the playing item from the view model and passes it to
 * PlayerDetails, with the window size and a Markdown renderer, sending item clicks to
 * onMenuAction.
 */
package fi.pridarel.syvolix.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import app.browsing.component.ItemDefaults
import app.ui2.PlayerDetails
import app.window.WindowSize
import io.noties.markwon.Markwon
import playback.manager.NowPlayingUiViewModel

/**
 * The details of the playing item in the full player.
 */
@Composable
fun NowPlayingDetails(
    viewModel: NowPlayingUiViewModel,
    onMenuAction: (ItemDefaults) -> Unit,
) {
    val state by viewModel.getDetailsStateValue().collectAsState()
    val context = LocalContext.current
    // Keyed on the context, so the Markwon instance is built once per context and not on every
    // recomposition.
    val markwon = remember(context) { Markwon.create(context) }
    PlayerDetails(
        state = state,
        windowSize = WindowSize.from(LocalConfiguration.current),
        markwon = markwon,
        onItemClick = onMenuAction,
    )
}
