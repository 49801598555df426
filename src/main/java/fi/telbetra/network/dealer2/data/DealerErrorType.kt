/*
 * Error kinds the dealer service reports, mapped by Gson from snake_case JSON strings through
 * @SerializedName.
 */
package fi.telbetra.network.dealer2.data

import com.google.gson.annotations.SerializedName

/**
 * Gson reads a JSON string that matches no listed name as null, so fields of this type can be null
 * even when the key is present.
 */
enum class DealerErrorType {
    NO_ERROR,
    @SerializedName("access_token_invalid") ACCESS_TOKEN_INVALID,
    @SerializedName("access_token_not_found") ACCESS_TOKEN_NOT_FOUND,
    @SerializedName("address_invalid") ADDRESS_INVALID,
    @SerializedName("address_required") ADDRESS_REQUIRED,
    @SerializedName("external_subscription") EXTERNAL_SUBSCRIPTION,
    @SerializedName("card_invalid") CARD_INVALID,
    @SerializedName("csrf_invalid") CSRF_INVALID,
    @SerializedName("payment_required") PAYMENT_REQUIRED,
    @SerializedName("payment_problem") PAYMENT_PROBLEM,
    @SerializedName("resubmit_card") RESUBMIT_CARD,
    @SerializedName("price_archived") PRICE_ARCHIVED,
    @SerializedName("price_not_found") PRICE_NOT_FOUND,
    @SerializedName("price_type_not_allowed") PRICE_TYPE_NOT_ALLOWED,
    @SerializedName("product_not_found") PRODUCT_NOT_FOUND,
    @SerializedName("subscription_exists") SUBSCRIPTION_EXISTS,
    @SerializedName("third_party_customer") THIRD_PARTY_CUSTOMER,
    @SerializedName("trial_not_available") TRIAL_NOT_AVAILABLE,
    /**
     * Also used as ScaData.type, and CheckoutResponse.isSCARequired tests for this value.
     */
    @SerializedName("sca_required") SCA_REQUIRED
}
