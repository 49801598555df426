/*
 * Forwards a slider's Float to the playback speed state's change callback. Nothing happens while
 * change is null.
 */
package fi.pridarel.syvolix.ui.player

import playback.manager.PlaybackSpeedState

internal class SliderValueListener(
    private val state: PlaybackSpeedState
) : (Float) -> Unit {
    fun onFloatChanged(value: Float) { state.change?.invoke(value) }
    override fun invoke(value: Float) = onFloatChanged(value)
}
