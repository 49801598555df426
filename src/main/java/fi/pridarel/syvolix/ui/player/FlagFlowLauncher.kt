/*
 * Collects the sleep-timer flag only while the fragment is resumed, restarting collection on each
 * resume.
 */
package fi.pridarel.syvolix.ui.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun FlagFlowLauncher(fragment: NowPlayingCardFragment) {
    fragment.repeatOnLifecycle(Lifecycle.State.RESUMED) { FlagFlowCollector(fragment) }
}
