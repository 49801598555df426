/*
 * Groups one numbered, timestamped analytics event with its identity, content, optional seek
 * parameters and name list.
 */
package fi.pridarel.syvolix.player.analytics.model

import androidx.annotation.Keep

@Keep
data class RacPayloadEvent(
	val eventNumber: Int,
	val timestamp: Long,
	val identity: RacEventIdentity,
	val content: RacPayloadEventContent,
	val eventParameters: RacEventParameters?,
	val name: List<String>,
)
