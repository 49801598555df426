/*
 * Source-only IntDef that lets lint restrict Int parameters to these four location request
 * priority values, with @Keep keeping the annotation class through shrinking.
 */
package com.zallavex.spns.client.android

import androidx.annotation.IntDef
import androidx.annotation.Keep

@IntDef(
  value = [
    SPNSLocationRequestPriority.PRIORITY_HIGH_ACCURACY,
    SPNSLocationRequestPriority.PRIORITY_BALANCED_POWER_ACCURACY,
    SPNSLocationRequestPriority.PRIORITY_LOW_POWER,
    SPNSLocationRequestPriority.PRIORITY_NO_POWER
  ]
)
@Retention(AnnotationRetention.SOURCE)
@Keep
annotation class SPNSLocationRequestPriority {
  companion object {
    const val PRIORITY_HIGH_ACCURACY: Int = 100

    const val PRIORITY_BALANCED_POWER_ACCURACY: Int = 102

    const val PRIORITY_LOW_POWER: Int = 104

    const val PRIORITY_NO_POWER: Int = 105
  }
}
