/*
 * Three outcomes of an authentication attempt; only Authenticated carries a session.
 */
package auth2

import app.session.UserSession

sealed class AuthResult {
    object Unchanged : AuthResult()
    object Rejected : AuthResult()
    class Authenticated(val ovpAuthToken: UserSession) : AuthResult()
}
