/*
 * Bundles an upload timestamp, the events, the device and the consents into one batch, tagged with
 * a default schema string.
 */
package fi.pridarel.syvolix.player.analytics.model

import androidx.annotation.Keep

@Keep
data class RacAnalyticsPayload(
  val racSchema: String = "syvolix:rac-batch:2020",
  val clientUploadTimestamp: Long,
  val events: List<RacPayloadEvent>,
  val device: RacDevice,
  val consents: RacAnalyticsConsents,
)
