/*
 * Holds the position a seek started from, kept intact through code shrinking.
 */
package fi.pridarel.syvolix.player.analytics.model

import androidx.annotation.Keep

@Keep
data class RacEventParameters(
	val seekFrom: Long,
)
