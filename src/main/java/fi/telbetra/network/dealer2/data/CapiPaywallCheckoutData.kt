/*
 * Carries the checkout details of one paywall offer, including nested required plans, actions and
 * price intervals. The same class also holds error replies: the trailing error fields have default
 * values, which are null, or -1 for code.
 */
package fi.telbetra.network.dealer2.data

class CapiPaywallCheckoutData(
    val name: String,
    val title: String,
    val price: String,
    val price_suffix: String,
    val price_raw: Int,
    val variant: String,
    val addressRequired: Boolean,
    val csrf: String?,
    val productId: String,
    val planId: String,
    val requiredPlans: List<CapiPaywallCheckoutData>, // Array of CHECKOUT data
    val active: Boolean,
    val trialAvailable: Boolean,
    val type: String?,
    val actions: List<CheckoutDataAction>,
    val intervals: List<CheckoutDataInterval>,
    // ERROR RESPONSES
    val errorType: DealerErrorType? = null,
    val error: String? = null,
    val message: String? = null, // Error message
    val action: CapiPaywallResponse.ErrorAction? = null, // Error action
    val code: Int = -1 // Error code
)
