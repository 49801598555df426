package ads.freewheel

import ads.freewheel2.AdBreakType

// Freewheel ad slot
class AdBreak(
    val type: AdBreakType,
    val freewheelAds: List<AdItem>,
    val callbacks: Map<String, AdCallback>,
    /** Position on the timeline (in seconds) */
    val timePositionS: Int
)
