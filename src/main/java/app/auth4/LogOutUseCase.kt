/*
 * Signs the user out: the auth API sign-out runs first, then the stored session is cleared and
 * local logout state is reset and tracked, and any thrown error falls back to the local reset.
 */
package app.auth4

import app.auth3.AuthApi
import app.podcast.ClientConfig
import auth.LoginTracker
import auth.LoginType
import timber.log.Timber

class LogOutUseCase(
    private val sacuAuthRepository: AuthApi,
    private val env: ClientConfig,
) {
    /**
     * Shared by the success path and the failure path of logOut.
     */
    private fun logOutLocally() {
        env.account.isUnwantedLogout = false
        LoginTracker.logout(LoginType.SSO)
    }

    // The local session is cleared even when the remote sign-out fails.
    suspend fun logOut() {
        try {
            sacuAuthRepository.signOut()
            env.envOptions.clearSession()
            logOutLocally()

        } catch (err: Throwable) {
            Timber.e(err, "Log out failed to network call.")
            logOutLocally()
        }
    }


}
