/*
 * Extends the Media3 analytics listener with ad start and finish callbacks; both have empty
 * default bodies, so an implementer overrides only the ones it needs.
 */
package ads.tracking

interface AdTrackingListener : androidx.media3.exoplayer.analytics.AnalyticsListener{
    fun onAdStarted(
        adId: String,
        type: AdType,
        adDuration: Long,
        eventTime: androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime,
    ) {
    }

    fun onAdFinished(
        adId: String,
        type: AdType,
        adDuration: Long,
        eventTime: androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime,
    ) {
    }
}
