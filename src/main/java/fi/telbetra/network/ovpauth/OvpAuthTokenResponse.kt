/*
 * Holds the token pair from the OVPAuthApi token calls, reading the JSON accessToken into token.
 */
package fi.telbetra.network.ovpauth

import com.google.gson.annotations.SerializedName

class OvpAuthTokenResponse (
   @SerializedName(value = "accessToken")
    val token: String,
   @SerializedName(value = "refreshToken")
    val refreshToken: String
)
