/*
 * Turns a checkout result into an observable. A successful checkout is held back until
 * `authenticate` finishes, and then the same result is emitted again. Any other result is emitted
 * at once, unchanged.
 */
package paywall2

import app.podcast.ClientConfig
import auth2.AuthenticationHelperHolder
import auth2.authenticate
import paywall.CheckoutResult

object CheckoutFlow {
    fun checkoutWithLogin(
        result: CheckoutResult,
        reAuthenticationProvider: AuthenticationHelperHolder,
        pridarelEnv: ClientConfig,
    ): io.reactivex.Observable<CheckoutResult> {
        return checkoutOrSkip(result, reAuthenticationProvider, pridarelEnv)
    }

    // After a successful checkout the user is re-authenticated before the result is passed on.
    private fun checkoutOrSkip(
        t: CheckoutResult,
        reAuthenticationProvider: AuthenticationHelperHolder,
        pridarelEnv: ClientConfig,
    ): io.reactivex.Observable<CheckoutResult> =
        if (t is CheckoutResult.CheckoutSuccess) {
            authenticate(reAuthenticationProvider, pridarelEnv, true)
                .toObservable()
                .map { t }
        } else {
            // Emits this single result and completes, with no authentication.
            io.reactivex.Observable.just(t)
        }
}
