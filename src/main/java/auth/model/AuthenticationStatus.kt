/*
 * Holds a signed-in user's Sanoma token, OVP session and optional profile fields, with one shared
 * empty instance.
 */
package auth.model

import app.session.UserSession

data class AuthenticationStatus(
    val sanomaToken: SanomaToken,
    val ovpAuthToken: UserSession,
    val name: String? = null,
    val shogunId: String? = null,
    val email: String? = null
) {
    companion object {
        /**
         * Every read returns the same EMPTY object, so callers share it.
         */
        val empty get() = EMPTY

        private val EMPTY = AuthenticationStatus(
            sanomaToken = SanomaToken.empty,
            ovpAuthToken = UserSession.empty()
        )
    }
}
