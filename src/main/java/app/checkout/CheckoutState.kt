/*
 * Three checkout states: idle, loading, and CheckOut, which alone carries CheckoutData.
 */
package app.checkout

import fi.telbetra.network.capi.CheckoutData

sealed class CheckoutState {
    object Idle : CheckoutState()
    object Loading : CheckoutState()
    data class CheckOut(val checkoutData: CheckoutData) : CheckoutState()
}
