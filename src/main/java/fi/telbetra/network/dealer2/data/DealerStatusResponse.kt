/*
 * Dealer status reply as a sealed type, either Success or Error, chosen by the success flag in
 * dealerStatusResponseDeserializer.
 */
package fi.telbetra.network.dealer2.data

sealed class DealerStatusResponse {

    @Suppress("unused") // Gson
    class Success(
            val success: Boolean,
            val accountId: String?,
            val isTrialUsed: Boolean,
            val usedTrials: List<String> = emptyList(),
            val subscription: Subscription?,
            val entitlements: List<String>? = null
    ) : DealerStatusResponse()

    @Suppress("unused") // Gson
    class Error(
            val success: Boolean,
            val code: Int,
            val csrf: String,
            val error: String?,
            val errorType: DealerErrorType?,
            val errors: List<fi.telbetra.network.dealer2.data.Error>,
            val message: String,
            val status: String
    ) : DealerStatusResponse()

    /**
     * True only for a Success whose subscription and items are both non-null with at least one
     * item; any Error gives false.
     */
    val isUserWithValidSubscriptions
        get() = this is Success && subscription?.items?.isNotEmpty() == true
}
