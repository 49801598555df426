/*
 * Calls DealerApi for dealer status and checkout, sending the api key and the account token's
 * authorization header with each request. fetchStatus reauthenticates first when the stored token
 * is not valid, but submitCheckout uses the stored token without checking it. Checkout failures go
 * through CheckoutErrorMapper, so HTTP error bodies arrive as CheckoutResponse items.
 */
package dealer

import auth2.AuthStateProvider
import auth2.AuthenticationHelperHolder
import auth2.ReauthMode
import com.google.gson.Gson
import fi.telbetra.network.dealer2.DealerApi
import fi.telbetra.network.dealer2.data.CheckoutRequestBody
import fi.telbetra.network.dealer2.data.CheckoutResponse
import fi.telbetra.network.dealer2.data.DealerStatusResponse
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * A thin wrapper around DealerApi.
 */
class DealerRepository(
    private val apiKey: String,
    private val account: AuthStateProvider,
    private val reAuthenticationProvider: AuthenticationHelperHolder,
    private val dealerApiV2: DealerApi,
    private val GSON: Gson
) {
    fun fetchStatus(): Single<DealerStatusResponse> {
        val sanomaToken = account.accountToken
        if (sanomaToken.isValid()) {
            return dealerApiV2.getStatus(apiKey, sanomaToken.authorizationHeader)
        }

        // Otherwise authenticate again and use the header of the new status
        return reAuthenticationProvider.reauthenticate(ReauthMode.FullReauthentication)
            .flatMap {
                // The header comes from the reauthentication result rather than from re-reading
                // account.
                dealerApiV2.getStatus(apiKey, it.newAuthenticationStatus.sanomaToken.authorizationHeader)
            }
    }

    fun submitCheckout(
        csrf: String,
        additions: List<String>,
        paymentMethodId: String?
    ): Observable<CheckoutResponse> {
        // Without a payment method, the body carries only csrf and products.
        val requestBody = if (paymentMethodId == null) {
            CheckoutRequestBody(
                csrf = csrf,
                additions = additions
            )
        } else {
            // paymentMethodId is passed only in this branch, so the null case relies on the
            // constructor's default for that parameter.
            CheckoutRequestBody(
                csrf = csrf,
                additions = additions,
                paymentMethodId = paymentMethodId
            )
        }

        return dealerApiV2
            .doCheckout(apiKey, account.accountToken.authorizationHeader, requestBody)
            .toObservable()
            .onErrorResumeNext(Function { t ->
                CheckoutErrorMapper.toCheckoutResult(t, GSON)
            })
    }

}
