package fi.pridarel.syvolix.player.analytics

import analytics.ContentType
import fi.pridarel.core.player.PlatformType

/**
 * Defaulted parameters sit before required ones, so callers must use named arguments to skip
 * seekLocation.
 */
data class NewRacEvent(
    val type: RacAnalyticsLogger.RacEventType,
    val guid: String,
    val contentType: ContentType,
    val isSample: Boolean,
    val position: Long,
    val speed: Double,
    val seekLocation: Long = 0,
    val paidType: String,
    val mediaType: String,
    val platformType: PlatformType,
    val offline: Boolean = false,
    val seekButtonPressed: Boolean = false,
)
