/*
 * Names a chosen ad by adId and lists the event callbacks tied to it.
 */
package fi.pridarel.syvolix.player.model

import androidx.annotation.Keep

@Keep
class SelectedAd(
    val adId: String = "",
    val eventCallbacks: List<EventCallback> = emptyList()
)
