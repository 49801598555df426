/*
 * Defines the listener contract for audio events and extends AdTrackingListener, so one object can
 * receive both kinds from AudioAnalyticsCollector. Every method has a default body, so an
 * implementer overrides only what it needs.
 */
package analytics.player

import timber.log.Timber
import ads.tracking.AdTrackingListener
import androidx.media3.common.Player
import androidx.media3.exoplayer.analytics.AnalyticsListener

interface AudioAnalyticsListener : AdTrackingListener {


    /**
     * The default only writes a debug log line naming this listener and does not use the player.
     */
    fun onPlayerRelease(player: Player) {
        Timber.d("Releasing AudioAnalyticsListener " + this)
    }

    fun onPlaybackSpeedChanged(eventTime: AnalyticsListener.EventTime, speed: Float) {}

    fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime) {}

    fun onSleepTimer(eventTime: AnalyticsListener.EventTime, sleeptimerMs: Long) {}

}
