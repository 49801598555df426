/*
 * Ad playback is either idle or playing one ad out of a group of ads.
 */
package app.content.model

import java.util.concurrent.TimeUnit

sealed class AdState {
    object Idle : AdState()

    data class PlayingAd(val duration: Long, val position: Long, val currentAd: Int, val currentGroupSize: Int) : AdState() {
        /**
         * The counter is 1-based. For example, duration 30000, position 12500 and ad 0 of 2 leave
         * 17500 ms, which truncates to 17 s after "1/2". Once position passes duration, only "1/2"
         * is shown.
         */
        fun describe(): String {
            val displayTime = duration - position
            if (displayTime < 0) {
                return "${currentAd + 1}/$currentGroupSize"
            } else {
                val displayTimeS = TimeUnit.MILLISECONDS.toSeconds(displayTime)
                return "${currentAd + 1}/$currentGroupSize Mainos, päättyy ${displayTimeS}s"
            }
        }
    }
}
