/*
 * Holds one playback analytics event as an immutable, serializable value with its event type,
 * sequence number, position, timestamps, playback speed and content and platform details.
 */
package fi.pridarel.syvolix.player.analytics

import androidx.annotation.Keep
import fi.pridarel.core.player.PlatformType
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class RacEvent(
    val type: RacAnalyticsLogger.RacEventType,
    val eventNumber: Int,
    val guid: String,
    val seconds: Double,
    val timestamp: Long,
    val eventName: List<String>,
    val absTime: Long,
    val trickPlaySpeed: String,
    val serviceRole: String,
    val seekExtraParamFrom: Long,
    val sample: Boolean,
    val contentType: String,
    val rights: String,
    val platformType: PlatformType,
    val offline: Boolean,
    val seekButtonPressed: Boolean,
)
