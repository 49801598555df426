/*
 * Suspend calls to trade a code and state for a token, sign out, and load a user session.
 */
package app.auth3

import app.session.UserSession
import auth.model.SanomaToken

interface AuthApi{
    suspend fun exchangeCodeForToken(code: String, state: String): SanomaToken

    suspend fun signOut()

    suspend fun loadUser(sanomaToken: SanomaToken): UserSession
}
