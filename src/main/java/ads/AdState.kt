package ads

import ads.freewheel.AdItem

/**
 * Where the player is with ads: loading one, playing [Playing.ad], or none.
 */
sealed class AdState {
    data object Loading : AdState()
    data class Playing(val ad: AdItem) : AdState()
    data object None : AdState()
}
