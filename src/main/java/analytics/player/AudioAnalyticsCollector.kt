package analytics.player

import ads.tracking.AdTrackingListener
import ads.tracking.AdType
import l2.f_2
import t2.b_2
import t2.v0_2

/**
 * Each notify method takes one event time from Q1() and passes it with -1 to q3; listeners failing
 * the type check are skipped.
 */
public open class AudioAnalyticsCollector : v0_2(f_2.a) {
    public fun notifyPlaybackStateChanged() {
        val eventTime = Q1()
        // Every listener in one dispatch receives the same eventTime instance.
        q3(eventTime, -1) { listener: b_2 ->
            if (listener is AudioAnalyticsListener) {
                listener.onPlaybackStateChanged(
                    eventTime
                )
            }
        }
    }

    public fun notifySleepTimer(timer: Long) {
        val eventTime = Q1()
        q3(eventTime, -1) { listener: b_2 ->
            if (listener is AudioAnalyticsListener) {
                listener.onSleepTimer(
                    eventTime,

                    timer
                )
            }
        }
    }

    public fun notifySpeedChanged(speed: Float) {
        val eventTime = Q1()
        q3(eventTime, -1) { listener: b_2 ->
            if (listener is AudioAnalyticsListener) {
                listener.onPlaybackSpeedChanged(
                    eventTime,
                    speed
                )
            }
        }
    }

    public fun notifyAdEvent(
        externalAdId: String, duration: Long, adEventType: AdType,
    ) {
        val eventTime = Q1()
        q3(eventTime, -1) { listener: b_2 ->
            if (listener is AdTrackingListener) {
                // Type comes before duration here, the reverse of this method's parameters.
                listener.onAdStarted(
                    externalAdId,
                    adEventType,
                    duration,
                    eventTime
                )
            }
        }
    }

    public fun notifyAdSlotEvent(
        externalAdId: String, duration: Long, slotType: AdType,
    ) {
        val eventTime = Q1()
        q3(eventTime, -1) { listener: b_2 ->
            if (listener is AdTrackingListener) {
                // The slot event is reported through onAdFinished, with type again before
                // duration.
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
