/*
 * Pairs the raw ad response with the ad breaks built from it.
 */
package ads.freewheel

import fi.pridarel.syvolix.player.model.FreewheelAds

class AdResponse(
    val freewheelAds: FreewheelAds,
    val slots: List<AdBreak>
)
