/*
 * Contract for reauthenticating asynchronously in a chosen ReauthMode and for clearing the
 * session.
 */
package auth2

import auth.model.ReAuthenticationResult
import io.reactivex.Single

interface AuthenticationHelper {

    fun reauthenticate(reauthenticationOptions: ReauthMode): Single<ReAuthenticationResult>

    fun clearSession()
}
