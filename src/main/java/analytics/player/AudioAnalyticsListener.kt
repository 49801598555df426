package analytics.player

import Eh.a_2
import ads.tracking.AdTrackingListener
import i2.U_2
import t2.b_2

/**
 * Every callback has a default body, so implementers override only the events they need.
 */
interface AudioAnalyticsListener : AdTrackingListener {


    fun onPlayerRelease(player: U_2) {
        a_2.a.a("Releasing AudioAnalyticsListener " + this)
    }

    fun onPlaybackSpeedChanged(eventTime: b_2.a_2, speed: Float) {}

    fun onPlaybackStateChanged(eventTime: b_2.a_2) {}

    fun onSleepTimer(eventTime: b_2.a_2, sleeptimerMs: Long) {}

}
