/*
 * Forwards each sleepTimerEnabled value to the fragment. collectLatest cancels an unfinished
 * handler when a newer value arrives.
 */
package fi.pridarel.syvolix.ui.player

import kotlinx.coroutines.flow.collectLatest

internal suspend fun FlagFlowCollector(fragment: NowPlayingCardFragment) {
    fragment.viewModel.sleepTimerEnabled.collectLatest { fragment.onSleepTimerEnabledChanged(it) }
}
