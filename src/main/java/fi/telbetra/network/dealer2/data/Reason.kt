/*
 * Reason codes read by Gson from snake_case JSON strings; strings that match no constant become
 * null.
 */
package fi.telbetra.network.dealer2.data

import com.google.gson.annotations.SerializedName

enum class Reason {
    @SerializedName("access_token_invalid") ACCESS_TOKEN_INVALID,
    @SerializedName("access_token_not_found") ACCESS_TOKEN_NOT_FOUND,
    @SerializedName("form_token_expired") FORM_TOKEN_EXPIRED,
    @SerializedName("unauthorized") UNAUTHORIZED
}
