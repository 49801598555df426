/*
 * Collects the sleep-timer choices only while the fragment is resumed, and starts afresh on each
 * resume.
 */
package fi.pridarel.syvolix.ui.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun ListFlowLauncher(fragment: NowPlayingCardFragment) {
    fragment.repeatOnLifecycle(Lifecycle.State.RESUMED) { ListFlowCollector(fragment) }
}
