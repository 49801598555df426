/*
 * Sends playback speed updates to the fragment's speed handler while the fragment is resumed.
 */
package fi.pridarel.syvolix.ui.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest

internal suspend fun NowPlayingCardFragment.observePlaybackSpeed() {
    // Pausing cancels collection, and each resume starts collecting the speed flow again.
    repeatOnLifecycle(Lifecycle.State.RESUMED) {
        viewModel.playbackSpeed.collectLatest { speed ->
            onPlaybackSpeedChanged(speed)
        }
    }
}
