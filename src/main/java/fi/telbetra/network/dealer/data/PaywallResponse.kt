/*
 * Dealer response carrying status, code, success flag and optional paywall product data; parse
 * builds it from JSON with the caller's Gson.
 */
package fi.telbetra.network.dealer.data

import com.google.gson.Gson

class PaywallResponse(
    val message: String?,
    val status: String,
    val code: Int,
    val success: Boolean,
    val data: PaywallProductWrapper?
) : DealerResponse() {
    companion object {


        fun parse(json: String, gson: Gson): PaywallResponse {
            return gson.fromJson(json, PaywallResponse::class.java)
        }
    }
}
