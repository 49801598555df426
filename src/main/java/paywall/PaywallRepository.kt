/*
 * Loads paywall data and submits checkouts through the dealer and component API repositories,
 * returning RxJava Singles of mapped results. Both paywall loaders first read the authentication
 * status without reauthenticating and fetch with its tokens. On an HTTP 401 they fully
 * reauthenticate and fetch once more; any other error is passed on unchanged. Checkout copies the
 * locally chosen additions onto the response before mapping.
 */
package paywall

import app.componentapi.ComponentApiRepository
import app.componentapi.ContentType
import auth2.AuthenticationHelperHolder
import auth2.ReauthMode
import dealer.DealerRepository
import fi.pridarel.paywall2.viewmodel.LocalCheckoutData
import io.reactivex.Single
import retrofit2.HttpException

class PaywallRepository(
    private val dealerRepository: DealerRepository,
    private val capiRepository: ComponentApiRepository,
    private val reAuthenticationProvider: AuthenticationHelperHolder
) {

    fun checkout(localCheckoutData: LocalCheckoutData) = dealerRepository.submitCheckout(
        localCheckoutData.csrf,
        localCheckoutData.additions,
        localCheckoutData.paymentMethodId
    ).let {
        // Stores the submitted additions in additionsLocal so that the mapped CheckoutResult
        // carries what was sent.
        it.map { checkoutResponse ->
            checkoutResponse.copy(additionsLocal = localCheckoutData.additions)
        }
    }.map {
        mapCheckoutResponseToDealerCheckoutData(it)
    }

    fun loadPaywall(productId: String, type: ContentType) =
        reAuthenticationProvider.reauthenticate(ReauthMode.NoReauthentication)
            .flatMap {
                capiRepository.getPaywall(
                    productId,
                    type,
                    it.newAuthenticationStatus.sanomaToken
                )
            }
            .onErrorResumeNext {
                when {
                    // Only a 401 triggers the retry, and it happens once: if the second fetch also
                    // fails, that error reaches the subscriber without another attempt.
                    it is HttpException && it.code() == 401 ->
                        reAuthenticationProvider.reauthenticate(ReauthMode.FullReauthentication)
                            .flatMap {
                                capiRepository.getPaywall(
                                    productId,
                                    type,
                                    it.newAuthenticationStatus.sanomaToken
                                )
                            }
                    else -> Single.error(it)
                }
            }
            .map {
                mapCapiPaywallResponseToDealerPaywallData(it)
            }

    /**
     * Same flow as loadPaywall, but it takes no product id or content type and passes both the
     * sanomaToken and the ovpAuthToken.
     */
    fun loadPaywall2() =
        reAuthenticationProvider.reauthenticate(ReauthMode.NoReauthentication)
            .flatMap {
                capiRepository.getPaywall2(
                    it.newAuthenticationStatus.sanomaToken,
                    it.newAuthenticationStatus.ovpAuthToken
                )
            }
            .onErrorResumeNext {
                when {
                    it is HttpException && it.code() == 401 ->
                        reAuthenticationProvider.reauthenticate(ReauthMode.FullReauthentication)
                            .flatMap {
                                capiRepository.getPaywall2(
                                    it.newAuthenticationStatus.sanomaToken,
                                    it.newAuthenticationStatus.ovpAuthToken
                                )
                            }
                    else -> Single.error(it)
                }
            }
            .map {
                mapCapiPaywallResponseToDealerPaywallData(it)
            }
}
