package auth2

import auth.model.ReAuthenticationResult
import ie.u_2

interface AuthenticationHelper {

    /**
     * The ReauthMode passed selects which kind of reauthentication the implementation performs.
     */
    fun reauthenticate(reauthenticationOptions: ReauthMode): u_2<ReAuthenticationResult>

    fun clearSession()
}
