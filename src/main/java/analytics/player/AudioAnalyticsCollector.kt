/*
 * Extends media3's DefaultAnalyticsCollector, built on the default clock, with notify methods that
 * pass app-level player and ad events to registered analytics listeners. Each method takes an
 * event time for the current media period and calls sendEvent with that time, the same -1 event
 * value and a lambda run for each listener. The lambda filters by type, so audio events reach only
 * AudioAnalyticsListener instances and ad events only AdTrackingListener instances. Listeners of
 * neither type get nothing from these calls.
 */
package analytics.player

import ads.tracking.AdTrackingListener
import ads.tracking.AdType
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector

public open class AudioAnalyticsCollector : DefaultAnalyticsCollector(Clock.DEFAULT) {
    public fun notifyPlaybackStateChanged() {
        // The event time is computed once and captured by the lambda, so every listener sees the
        // same time and period for a single notification.
        val eventTime = generateCurrentPlayerMediaPeriodEventTime()
        sendEvent(eventTime, -1) { listener: AnalyticsListener ->
            if (listener is AudioAnalyticsListener) {
                listener.onPlaybackStateChanged(
                    eventTime
                )
            }
        }
    }

    /**
     * The timer value is passed on unchanged as the listener's sleeptimerMs argument.
     */
    public fun notifySleepTimer(timer: Long) {
        val eventTime = generateCurrentPlayerMediaPeriodEventTime()
        sendEvent(eventTime, -1) { listener: AnalyticsListener ->
            if (listener is AudioAnalyticsListener) {
                listener.onSleepTimer(
                    eventTime,

                    timer
                )
            }
        }
    }

    public fun notifySpeedChanged(speed: Float) {
        val eventTime = generateCurrentPlayerMediaPeriodEventTime()
        sendEvent(eventTime, -1) { listener: AnalyticsListener ->
            if (listener is AudioAnalyticsListener) {
                listener.onPlaybackSpeedChanged(
                    eventTime,
                    speed
                )
            }
        }
    }

    /**
     * Calls onAdStarted on ad listeners, with the arguments in a different order than this method
     * takes them: id, type, duration, then event time.
     */
    public fun notifyAdEvent(
        externalAdId: String, duration: Long, adEventType: AdType,
    ) {
        val eventTime = generateCurrentPlayerMediaPeriodEventTime()
        sendEvent(eventTime, -1) { listener: AnalyticsListener ->
            if (listener is AdTrackingListener) {
                listener.onAdStarted(
                    externalAdId,
                    adEventType,
                    duration,
                    eventTime
                )
            }
        }
    }

    /**
     * Reports through onAdFinished, with slotType in the ad type position.
     */
    public fun notifyAdSlotEvent(
        externalAdId: String, duration: Long, slotType: AdType,
    ) {
        val eventTime = generateCurrentPlayerMediaPeriodEventTime()
        sendEvent(eventTime, -1) { listener: AnalyticsListener ->
            if (listener is AdTrackingListener) {
                listener.onAdFinished(
                    externalAdId,
                    slotType,
                    duration,
                    eventTime
                )
            }
        }
    }

}
