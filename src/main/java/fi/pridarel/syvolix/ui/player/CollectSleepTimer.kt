/*
 * Passes an already formatted sleep timer string to the fragment's remaining-time handler.
 */
package fi.pridarel.syvolix.ui.player

internal fun NowPlayingCardFragment.collectSleepTimer(formatted: String) {
    onSleepTimerRemainingChanged(formatted)
}
