/*
 * Passes each playerState value to showPlayerState, cancelling an unfinished call once a newer
 * state arrives.
 */
package fi.pridarel.syvolix.ui.player

import kotlinx.coroutines.flow.collectLatest

internal suspend fun PlayerStateCollector(fragment: NowPlayingCardFragment) {
    fragment.viewModel.playerState.collectLatest { showPlayerState(fragment, it) }
}
