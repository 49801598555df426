package auth2

import Ah.r_2
import app.podcast.ClientConfig
import auth.model.AuthenticationStatus
import ie.u_2

fun authenticate(
    reAuthenticationProvider: AuthenticationHelperHolder,
    pridarelEnv: ClientConfig,
    forceRefresh: Boolean = false
): u_2<AuthResult> {
    // Logged-out users get Unchanged without any reauthentication call.
    return if (pridarelEnv.account.isLoggedIn) {
        val currentUserSession = pridarelEnv.account.userSession
        // forceRefresh takes the OVP reauthentication path regardless of the session's expiry.
        if (!currentUserSession.isExpired || forceRefresh) {
            reAuthenticationProvider.reauthenticate(ReauthMode.OVPReauthentication)
                .l { reAuthenticationResult ->
                    if (!reAuthenticationResult.isUnwantedLogout && reAuthenticationResult.newAuthenticationStatus.ovpAuthToken.isExpired) {
                        u_2.m(
                            AuthResult.Authenticated(
                                reAuthenticationResult.newAuthenticationStatus.ovpAuthToken
                            )
                        )
                    } else {
                        u_2.m(AuthResult.Rejected)
                    }
                }
        } else {
            u_2.m(AuthResult.Authenticated(currentUserSession))
        }
    } else {
        u_2.m(AuthResult.Unchanged)
    }
}

suspend fun <T> AuthenticationHelperHolder.reAuthenticateAndRequest(
    request: suspend (AuthenticationStatus) -> T
): T {
    // The first attempt uses the status from NoReauthentication, before any full reauthentication.
    val reauthResult = reauthenticate(ReauthMode.NoReauthentication).e()
    val token = reauthResult.newAuthenticationStatus
    return try {
        request(token)
    } catch (e: r_2) {
        // Only a 401 from e.a() triggers FullReauthentication and a single retry. A failure in
        // that retry propagates, as does any other r_2.
        return if (e.a() == 401) {
            val reauthResult = reauthenticate(ReauthMode.FullReauthentication).e()
            request(reauthResult.newAuthenticationStatus)
        } else {
            throw (e)
        }
    }
}
