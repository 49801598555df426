/*
 * Ad state: Loaded carrying an AdItem, Idle, or Failed.
 */
package ads.freewheel2

import ads.freewheel.AdItem

sealed class AdState {
    class Loaded(val ad: AdItem) : AdState()
    object Idle : AdState()
    object Failed : AdState()
}
