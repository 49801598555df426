/*
 * Holds read-only values for a tracker; only the media id may be null.
 */
package ads.tracking

import analytics.heartbeat.TrackingConfig
import media.MediaType

class AnalyticsContext(
    val passThroughVariables: Map<String, String>,
    val programName: String,
    val loggerSpec: TrackingConfig,
    val mediaType: MediaType,
    val mediaId: String?,
)
