/*
 * Holds the video's ad slots and event callbacks; random stays a plain string.
 */
package fi.pridarel.syvolix.player.model

import androidx.annotation.Keep

@Keep
class VideoAsset(
    val adSlots: List<AdSlot> = emptyList(),
    val eventCallbacks: List<EventCallback> = emptyList(),
    val random: String = ""
)
