package analytics3

import analytics.heartbeat.TrackingConfig
import analytics.heartbeat.TrackingTarget
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.PlaybackStats

fun getMediaId(eventTime: AnalyticsListener.EventTime): String {
  val window = Timeline.Window()
  return eventTime.timeline.getWindow(eventTime.windowIndex, window).mediaItem.mediaId
}

// Without targeting consent the "ga" target is left out.
fun filterTargeting(
  loggerSpec: TrackingConfig,
  targetingEnabled: Boolean
): Map<String, TrackingTarget> {
  if (!targetingEnabled) {
    return loggerSpec.targets.filter { (k, _) -> k != "ga" }
  }
  return loggerSpec.targets
}

fun isPlayingAd(eventTime: AnalyticsListener.EventTime): Boolean {
  val mediaPeriodId = eventTime.mediaPeriodId
  // Counts as an ad only when a period ID exists and its b is greater than -1.
  return mediaPeriodId != null && mediaPeriodId.adGroupIndex > -1
}

/**
 * The index of the ad break being reported: the number of ad playbacks seen so far.
 */
val PlaybackStats.currentBreakIndex: Int
    get() = adPlaybackCount
