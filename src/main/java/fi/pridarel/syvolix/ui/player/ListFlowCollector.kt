/*
 * Forwards each sleepTimerChoices list to the fragment, cancelling an unfinished handler when a
 * newer list arrives.
 */
package fi.pridarel.syvolix.ui.player

import kotlinx.coroutines.flow.collectLatest

internal suspend fun ListFlowCollector(fragment: NowPlayingCardFragment) {
    fragment.viewModel.sleepTimerChoices
        .collectLatest { fragment.onSleepTimerChoicesChanged(it) }
}
