/*
 * On app launch, clears the session when no account is logged in. Otherwise it starts a full
 * reauthentication on the IO scheduler and only logs the result or the error.
 */
package app.auth.reauth

import timber.log.Timber
import logging.Log2
import app.logging.logAuthentication
import app.podcast.ClientConfig
import auth.model.ReAuthenticationResult
import auth2.AuthenticationHelper
import auth2.ReauthMode
import io.reactivex.schedulers.Schedulers

internal class ReauthOnLaunch {

    fun reauthenticateOnLaunch(pridarelEnv: ClientConfig, authUtils: AuthenticationHelper) {
        if (!pridarelEnv.account.isLoggedIn) {
            authUtils.clearSession()
        } else {
            // The returned disposable is not kept, so this method returns at once without waiting
            // for the reauthentication.
            authUtils.reauthenticate(ReauthMode.FullReauthentication)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .subscribe(ReauthSuccessLogger, ReauthErrorLogger)
        }
    }

    private object ReauthSuccessLogger : (ReAuthenticationResult) -> Unit {
        override fun invoke(e: ReAuthenticationResult) =
            Timber.i("Reauthenticated user on app launch")
    }

    /**
     * Supplying an error consumer keeps a failed reauthentication from reaching RxJava's global
     * error handler.
     */
    private object ReauthErrorLogger : (Throwable) -> Unit {
        override fun invoke(e: Throwable) =
            Log2.logAuthentication(e, "Failed to reauthenticate user on app launch")
    }
}
