/*
 * Carries the playback details of a payload event, such as position in seconds, trick-play speed,
 * and offline and seek-button flags.
 */
package fi.pridarel.syvolix.player.analytics.model

import androidx.annotation.Keep

@Keep
data class RacPayloadEventContent(
	val absTime: Long,
	val referrer: String?,
	val trickPlaySpeed: String,
	val sample: Boolean,
	val guid: String,
	val seconds: Double,
	val type: String,
	val site: String,
	val rights: String,
	val platformType: String,
	val offline: Boolean,
	val seekButtonPressed: Boolean,
)
