/*
 * Describes one playable ad and works out its break kind and player position from the slot type
 * string and the sponsored flag. slotKind feeds playerPosition, and toString renders the item as
 * JSON.
 */
package ads.freewheel

import ads.freewheel2.AdBreakType
import ads.tracking.AdType
import com.google.gson.Gson
import java.util.Locale

class AdItem(
    val adId: String,
    val duration: String,
    val url: String,
    val creativeRenditionId: String,
    val adCallbacksByName: Map<String, AdCallback>,
    val adSlotType: String,
    val isSponsored: Boolean,
) {
    val slotKind: AdBreakType
        get() =
            if (isSponsored) {
                AdBreakType.Sponsroll
            } else {
                // The first letter is capitalized, so "midroll" becomes Midroll, and valueOf
                // throws if no constant matches; a sponsored ad skips this lookup.
                AdBreakType.valueOf(
                    adSlotType.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
                )
            }

    val playerPosition: AdType
        get() =
            when (slotKind) {
                AdBreakType.Preroll -> AdType.PREROLL
                AdBreakType.Sponsroll -> AdType.SPONSROLL
                AdBreakType.Midroll -> AdType.MIDROLL
                AdBreakType.Postroll -> AdType.POSTROLL
            }

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
