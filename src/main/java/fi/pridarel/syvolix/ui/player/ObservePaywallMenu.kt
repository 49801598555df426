/*
 * Shows or hides the now-playing paywall menu from the view model's paywall flag while the
 * fragment is resumed.
 */
package fi.pridarel.syvolix.ui.player

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun NowPlayingCardFragment.observePaywallMenu() {
    repeatOnLifecycle(Lifecycle.State.RESUMED) {
        viewModel.paywallMenuItem
            .filterNotNull()
            .distinctUntilChanged()
            .collectLatest { isPaywalledProgram ->
                getBinding().nowPlayingPaywallMenu.isVisible = isPaywalledProgram
            }
    }
}
