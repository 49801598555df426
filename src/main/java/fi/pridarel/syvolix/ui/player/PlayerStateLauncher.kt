/*
 * Collects the player state only while the fragment is resumed. repeatOnLifecycle suspends until
 * the lifecycle is destroyed.
 */
package fi.pridarel.syvolix.ui.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun PlayerStateLauncher(fragment: NowPlayingCardFragment) {
    fragment.repeatOnLifecycle(Lifecycle.State.RESUMED) { PlayerStateCollector(fragment) }
}
