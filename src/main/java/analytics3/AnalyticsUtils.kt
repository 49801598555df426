package analytics3

import analytics.heartbeat.TrackingConfig
import analytics.heartbeat.TrackingTarget
import i2.e0_2
import t2.b_2

fun getMediaId(eventTime: b_2.a_2): String {
  val window = e0_2.d_2()
  return eventTime.f.z(eventTime.g, window).A.t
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

fun isPlayingAd(eventTime: b_2.a_2): Boolean {
  val mediaPeriodId = eventTime.h
  // Counts as an ad only when a period ID exists and its b is greater than -1.
  return mediaPeriodId != null && mediaPeriodId.b > -1
}
