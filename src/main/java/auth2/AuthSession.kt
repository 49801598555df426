/*
 * Contract for a mutable session holding a name, status, tokens and user session, with a reset
 * operation.
 */
package auth2

import app.session.UserSession
import auth.model.SanomaToken as AccountToken

interface AuthSession {
    val name: String

    var authStatus: AccountToken
    var authToken: UserSession
    var accessToken: String
    var refreshToken: String

    fun setName(name: String)
    fun clearSession()

}
