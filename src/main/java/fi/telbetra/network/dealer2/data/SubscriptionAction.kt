/*
 * Lists the follow-up actions a subscription may need, and Gson maps their snake_case JSON values
 * to these constants.
 */
package fi.telbetra.network.dealer2.data

import com.google.gson.annotations.SerializedName

enum class SubscriptionAction {
    @SerializedName("sca_required")
    SCA_REQUIRED,

    @SerializedName("pending_setup_intent")
    PENDING_SETUP_INTENT,

    @SerializedName("payment_problem")
    PAYMENT_PROBLEM,
}
