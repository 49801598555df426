/*
 * Checkout product details: error and message default to null, and code to -1.
 */
package fi.telbetra.network.capi

class CheckoutData(
    val name: String,
    val price: String,
    val variant: String,
    val csrf: String?,
    val productId: String,
    val active: Boolean,
    val error: String? = null,
    val message: String? = null,
    val code: Int = -1
)
