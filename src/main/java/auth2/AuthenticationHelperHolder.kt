/*
 * Forwards reauthenticate to an AuthenticationHelper supplied later through setHelper, so
 * setHelper must run before any reauthentication.
 */
package auth2

import auth.model.ReAuthenticationResult
import io.reactivex.Single

class AuthenticationHelperHolder {
    private var helper: AuthenticationHelper? = null

    fun setHelper(authenticationHelper: AuthenticationHelper) {
        helper = authenticationHelper
    }

    fun reauthenticate(reauthenticationOptions: ReauthMode): Single<ReAuthenticationResult> {
        // Without a helper this throws at once rather than returning a failed Single.
        val helper2 = helper ?: throw RuntimeException("AuthenticationHelper not configured")
        return helper2.reauthenticate(reauthenticationOptions)
    }
}
