/*
 * Holds the player screen's display fields and derives the ad label and ad-playing flag from the
 * ad item and ad state.
 */
package playback.manager

import ads.freewheel.AdItem
import app.content.model.AdState
import fi.pridarel.browsing.domain.entity.ItemType

data class PlayerViewState(
    val isLive: Boolean,
    val adPlaybackState: AdState,
    val adInstance: AdItem?,
    val itemType: ItemType,
    val artwork: String?,
    val title: String,
    val subtitle: String,
) {
    val adText: String
        get() = when {
            adInstance == null -> ""
            // Sponsorship wins over playback state, so a sponsored item shows this fixed label
            // even while PlayingAd.
            adInstance.isSponsored -> "Ohjelman tarjoaa"
            adPlaybackState is AdState.PlayingAd -> adPlaybackState.describe()
            else -> ""
        }

    /**
     * Needs both an ad item and PlayingAd; either alone gives false.
     */
    val isAdPlaying
        get() = adInstance != null && adPlaybackState is AdState.PlayingAd
}
