/*
 * When invoked as a coroutine block, sets the player's playback speed to the value fixed at
 * construction.
 */
package fi.pridarel.syvolix.player

import kotlinx.coroutines.CoroutineScope

internal class PlaybackSpeedApplier(
    private val service: SyvolixPlayerService,
    private val speed: Float
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The scope is unused.
        service.syvolixPlayer.setPlaybackSpeed(
            speed = speed
        )
    }
}
