package app.auth.reauth

import Eh.a_2
import app.logging.logAuthentication
import app.podcast.ClientConfig
import auth.model.ReAuthenticationResult
import auth2.AuthenticationHelper
import auth2.ReauthMode

internal class ReauthOnLaunch {

    fun reauthenticateOnLaunch(pridarelEnv: ClientConfig, authUtils: AuthenticationHelper) {
        // Anonymous accounts have no credentials to refresh, so their session is cleared instead.
        if (pridarelEnv.account.isAnonymous) {
            authUtils.clearSession()
        } else {
            // The outcome goes to one of the two logger objects below.
            authUtils.reauthenticate(ReauthMode.FullReauthentication)
                .w()
                .m0(Ie.a_2.b())
                .j0(ReauthSuccessLogger, ReauthErrorLogger)
        }
    }

    private object ReauthSuccessLogger : (ReAuthenticationResult) -> Unit {
        override fun invoke(e: ReAuthenticationResult) =
            a_2.a.h("Reauthenticated user on app launch")
    }

    /**
     * Failures are only logged here, never rethrown.
     */
    private object ReauthErrorLogger : (Throwable) -> Unit {
        override fun invoke(e: Throwable) =
            a_2.a.logAuthentication(e, "Failed to reauthenticate user on app launch")
    }
}
