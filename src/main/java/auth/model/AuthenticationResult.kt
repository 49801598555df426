package auth.model

import app.session.UserSession

/**
 * The defaults let a failed result carry only a resultCode, with empty tokens.
 */
data class AuthenticationResult(
    val resultCode: ResultCode,
    val sanomaToken: SanomaToken = SanomaToken.empty,
    val ovpAuthToken: UserSession = UserSession.empty()
) {
    // Shortcuts to the values of the OVP auth token
    val token: String = ovpAuthToken.userId
    val refreshToken: String = ovpAuthToken.fullName
}
