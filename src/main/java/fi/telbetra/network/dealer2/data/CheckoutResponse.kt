/*
 * Checkout reply read from JSON with Gson, bundling status, error type, cards, subscription and
 * sca data.
 */
package fi.telbetra.network.dealer2.data

import com.google.gson.Gson

data class CheckoutResponse(
    val code: Int,
    val success: Boolean,
    val status: String?,
    val errorType: DealerErrorType?,
    val message: String?,
    val publishableKey: String?,
    val csrf: String?,
    val setupIntentSecret: String?,
    val platformCards: PlatformCards?,
    val subscription: Subscription?,
    val sca: ScaData?,
    val additionsLocal: List<String>?
) {
    /**
     * Checks the nested sca type, not the top-level errorType, so a null sca makes this false.
     */
    fun isSCARequired(): Boolean {
        return sca?.type == DealerErrorType.SCA_REQUIRED
    }

    companion object {
        /**
         * Plain Gson mapping, so field names must match the JSON keys.
         */
        fun parse(json: String, gson: Gson): CheckoutResponse {
            return gson.fromJson(json, CheckoutResponse::class.java)
        }
    }
}
