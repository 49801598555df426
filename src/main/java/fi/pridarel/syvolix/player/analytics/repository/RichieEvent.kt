/*
 * Serializable record of one content's accumulated playback seconds, its last position in
 * milliseconds and its last update time.
 */
package fi.pridarel.syvolix.player.analytics.repository

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class RichieEvent(
    val eventNumber: Int,
    val guid: String,
    val seconds: Double,
    val timestamp: Long,
    val lastPosition: Long,
    val name: List<String>
)
