/*
 * Wraps an access token and a refresh token and reads user details from the token's JWT claims,
 * decoding it again on every access. Each claim reader catches decode failures and falls back to
 * an empty string, empty list, false or null, so a blank or malformed token yields defaults rather
 * than an exception.
 */
package app.session

import logging.Log2
import com.auth0.android.jwt.JWT

open class UserSession(val token: String, val refreshToken: String) {
    companion object FACTORY {
        fun empty() = UserSession(token = "", refreshToken = "")
    }

    /**
     * With a blank guest token this is the prefix and a trailing space only.
     */
    val authorizationHeader get() = "Bearer $token"

    val email: String get() =
        try {
            JWT(token).getClaim("email").asString() ?: ""
        } catch (exception: Exception) {
            ""
        }

    // True while the token is not expired, allowing 60 seconds of leeway
    open val isExpired: Boolean get() =
        try {
            !JWT(token).isExpired(60)
        } catch (exception: Exception) {
            false
        }

    fun getEntitlements(): List<String> =
        try {
            JWT(token).getClaim("ent").asArray(String::class.java).filterNotNull()
        } catch (exception: Exception) {
            emptyList()
        }

    /**
     * Joins first and last name with a space and trims, so one missing name leaves no stray space
     * and both missing give an empty string.
     */
    val fullName: String get() =
        try {
            "${JWT(token).getClaim("firstName").asString() ?: ""} ${JWT(token).getClaim("lastName").asString() ?: ""}".trim()
        } catch (exception: Exception) {
            ""
        }

    val interests: List<String> get() =
        try {
            JWT(token).getClaim("interests").asArray(String::class.java).filterNotNull()
        } catch (exception: Exception) {
            Log2.w("Failed  to get user interests")
            emptyList()
        }

    /**
     * Equality compares token hash codes, matching hashCode below, so the refresh token plays no
     * part.
     */
    override fun equals(other: Any?): Boolean = other is UserSession && hashCode() == other.hashCode()

    fun getIsUnderage(): Boolean? = runCatching { JWT(token).getClaim("isUnderage").asBoolean() }.getOrNull()

    fun getAdId() = try {
        JWT(token).getClaim("adId").asString() ?: ""
    } catch (exception: Exception) {
        ""
    }
    override fun hashCode(): Int = token.hashCode()

    val userId get() = try {
        JWT(token).getClaim("sub").asString() ?: ""
    } catch (exception: Exception) {
        ""
    }

    val role: String get() {
        return try {
            // A blank token reports the fixed guest role without decoding; any other token uses
            // its role claim.
            if (isGuest()) "Non_Logged_In_User"
            else JWT(token).getClaim("role").asString() ?: ""
        } catch (exception: Exception) {
            ""
        }
    }

    val isSubscribed: Boolean get() {
        return try {
            val role = JWT(token).getClaim("role").asString()
            // A null role claim matches none of the listed roles and yields false;
            // isSubscribedNoAvod uses the same list without the Avod role.
            role in listOf("Subscribed_User", "Subscribed_Avod_User", "Subscribed_Limited_User")
        } catch (exception: Exception) {
            false
        }
    }

    fun isSubscribedNoAvod(): Boolean {
        return try {
            val role = JWT(token).getClaim("role").asString()
            role in listOf("Subscribed_User", "Subscribed_Limited_User")
        } catch (exception: Exception) {
            false
        }
    }

    fun isGuest() = token.isBlank()

    val isLoggedIn get() = token.isNotBlank()

    fun isTrialUser(): Boolean {
        return try {
            val entitlements = JWT(token).getClaim("trial").asArray(String::class.java)
            // True only when the trial claim array holds exactly that string.
            entitlements.any { it == "suplaplus" }
        } catch (exception: Exception) {
            false
        }
    }
}
