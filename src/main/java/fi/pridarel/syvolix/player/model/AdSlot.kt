/*
 * One ad break, with its callbacks, chosen ads and position data.
 */
package fi.pridarel.syvolix.player.model

import androidx.annotation.Keep

@Keep
class AdSlot(
    val eventCallbacks: List<EventCallback> = emptyList(),
    val selectedAds: List<SelectedAd> = emptyList(),
    val source: String = "",
    val timePosition: String = "",
    val timePositionClass: String = ""
) {
    fun isPreroll(): Boolean {
        // Matches "preroll" or a position of exactly "0"; for example, "0.0" returns false.
        return timePositionClass == "preroll" || timePosition == "0"
    }
}
