package fi.telbetra.network.dealer.data

import C9.e_2

class PaywallResponse(
    val message: String?,
    val status: String,
    val code: Int,
    val success: Boolean,
    val data: PaywallProductWrapper?
) : DealerResponse() {
    companion object {


        /**
         * message and data may be null. Parsing is left wholly to the given converter.
         */
        fun parse(json: String, gson: e_2): PaywallResponse {
            return gson.m(json, PaywallResponse::class.java)
        }
    }
}
