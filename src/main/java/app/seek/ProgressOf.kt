package app.seek

import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import app.content.model.AdState
import app.content.model.Progress

/**
 * The player's position and duration now; while an ad plays, the ad's position in its group. An
 * unknown duration reads as 0.
 */
fun progressOf(player: Player): Progress {
    val duration = player.duration.takeIf { it != C.TIME_UNSET } ?: 0L
    val state = if (player.isPlayingAd) {
        val period = player.currentTimeline.getPeriod(player.currentPeriodIndex, Timeline.Period())
        AdState.PlayingAd(
            duration = duration,
            position = player.currentPosition,
            currentAd = player.currentAdIndexInAdGroup,
            currentGroupSize = period.getAdCountInAdGroup(player.currentAdGroupIndex),
        )
    } else {
        AdState.Idle
    }
    return Progress(player.currentPosition, duration, player.isCurrentMediaItemLive, state)
}
