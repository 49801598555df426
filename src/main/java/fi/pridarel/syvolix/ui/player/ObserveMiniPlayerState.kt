/*
 * Sends each player state to the fragment's mini player handler, but only while resumed.
 */
package fi.pridarel.syvolix.ui.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest

internal suspend fun NowPlayingCardFragment.observeMiniPlayerState() {
    // Leaving RESUMED cancels this block, and it restarts from the flow on the next resume.
    repeatOnLifecycle(Lifecycle.State.RESUMED) {
        viewModel.playerState.collectLatest { state ->
            onMiniPlayerStateChanged(state)
        }
    }
}
