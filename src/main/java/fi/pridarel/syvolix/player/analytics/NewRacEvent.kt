package fi.pridarel.syvolix.player.analytics

import analytics.ContentType
import fi.pridarel.core.player.PlatformType

/**
 * Defaulted parameters sit before required ones, so callers must use named arguments to skip
 * seekFromPosition.
 */
data class NewRacEvent(
    val racEventType: RacAnalyticsLogger.RacEventType,
    val contentId: String,
    val contentType: ContentType,
    val isSample: Boolean,
    val absTime: Long,
    val trickPlaySpeed: Double,
    val seekFromPosition: Long = 0,
    val rights: String,
    val contentTypeFromVariables: String,
    val platformType: PlatformType,
    val offline: Boolean = false,
    val seekButtonPressed: Boolean = false,
)
