/*
 * Wraps the status awaited during a running refresh, flagged by ovpAuthToken.isGuest().
 */
package app.auth

import auth.model.AuthenticationStatus
import auth.model.ReAuthenticationResult

object InProgressStatusMapper : (AuthenticationStatus) -> ReAuthenticationResult {
    override fun invoke(it: AuthenticationStatus) =
        ReAuthenticationResult(it, it.ovpAuthToken.isGuest())
}
