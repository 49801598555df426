/*
 * Sends each player state to the fragment's bottom bar handler while the fragment is resumed.
 */
package fi.pridarel.syvolix.ui.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest

internal suspend fun NowPlayingCardFragment.observeBottomBarState() {
    // Collection is cancelled when the fragment pauses and starts again on each resume.
    repeatOnLifecycle(Lifecycle.State.RESUMED) {
        viewModel.playerState.collectLatest { state ->
            onBottomBarStateChanged(state)
        }
    }
}
