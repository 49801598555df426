/*
 * Drives a paywall screen through a weakly held view. `loadProduct` fetches the paywall, joins it
 * with the current login state and, on the main thread, picks an error message, an instructions
 * state, a subscription list or the subscribed state. `startCheckout` sends the checkout using the
 * CSRF token. A successful result is re-authenticated through `CheckoutFlow`, then shown and
 * reported to analytics. Every subscription goes into one composite that `clear` empties. The
 * fields set by `loadProduct` and `startCheckout` are read later by `dismissOrReload` and
 * `onCheckoutResult`.
 */
package paywall2

import app.componentapi.ContentType
import app.logging.logCrashlytics
import app.podcast.ClientConfig
import auth2.AuthenticationHelperHolder
import dealer.PaywallCallback
import fi.pridarel.paywall2.viewmodel.LocalCheckoutData
import fi.telbetra.network.dealer2.data.CapiPaywallResponse
import fi.telbetra.network.dealer2.data.DealerErrorType
import paywall.CheckoutResult
import paywall.PaywallRepository
import paywall.PaywallResult
import resources.R
import io.reactivex.rxkotlin.addTo
import logging.Log2
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class PaywallPresenter(
    private val viewRef: WeakReference<PaywallView>,
    private val paywallUseCases: PaywallRepository,
    private val reAuthenticationProvider: AuthenticationHelperHolder,
    private val paywallAnalytics: PaywallCallback,
    private val env: ClientConfig,
    private val isRuutu: Boolean,
) {
    /**
     * Set by `startCheckout` and reset to null by `clear`. While it is null, `onCheckoutResult`
     * skips the transaction analytics.
     */
    private var paywallResponse: CapiPaywallResponse.Success? = null
    /**
     * `clear()` disposes the subscriptions held here but keeps the composite usable, so later
     * loads and checkouts can still add to it.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Remembered from the last `loadProduct` so `dismissOrReload` can repeat that same request.
     * Until then it is empty, and the type is VIDEO.
     */
    private var productId = ""
    private var productType = ContentType.VIDEO
    private val checkoutStarted = AtomicBoolean(false)
    private val paywallClosed = AtomicBoolean(false)

    fun clear() {
        disposables.clear()
        paywallResponse = null
    }

    fun loadProduct(productId: String, productType: ContentType) {
        viewRef.get()?.onLoginClick()
        this.productId = productId
        this.productType = productType
        // When `isRuutu` is true, the paywall is loaded for this product. Otherwise `loadPaywall2`
        // is called, which takes no product arguments.
        val loadPaywall =
            if (isRuutu) {
                paywallUseCases.loadPaywall(productId, productType)
            } else {
                paywallUseCases.loadPaywall2()
            }

        // `withLatestFrom` drops a paywall result that arrives before `observeLoggedIn` has
        // emitted anything. After that, each result is paired with the newest login value.
        loadPaywall.toObservable()
            .withLatestFrom(env.account.observeLoggedIn(), PairCombiner)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { (data, isLoggedIn) ->
                    viewRef.get()?.showError()
                    handleUserState(data, isLoggedIn)
                },
                {
                    // A loading or parsing error shows the generic message. Dismissing it calls
                    // `closePaywall`.
                    Log2.logCrashlytics(it, "Failed to load paywall and failed to parse error")
                    viewRef.get()?.showError()
                    viewRef.get()?.showMessage(R.string.r_1_new2) { closePaywall() }
                },
            ).let { it.addTo(disposables) }
    }

    private fun handleUserState(
        data: PaywallResult,
        isLoggedIn: Boolean,
    ) {
        when (data) {
            is PaywallResult.PaywallError -> {
                // A null error type is logged as the text "null".
                Log2.logCrashlytics(message = "Failed to load paywall: ${data.error.checkout_data.errorType?.name}")
                val messageId =
                    when (data.error.checkout_data.errorType) {
                        DealerErrorType.EXTERNAL_SUBSCRIPTION -> R.string.runko_2_update
                        else -> R.string.r_1_new2
                    }
                // If the view has been collected, no message is shown.
                val view = viewRef.get() ?: return
                view.showMessage(messageId) { closePaywall() }
            }

            is PaywallResult.SubscriptionRequired -> {
                // Only the first subscription is checked. An empty list makes `firstOrNull` null,
                // so the test fails and the premium check decides.
                if (data.subscriptions
                        .firstOrNull()
                        ?.type == "MarkdownDisplay"
                ) {
                    val view = viewRef.get() ?: return
                    view.showState(
                        PaywallState.Instructions(
                            title = data.subscriptions.firstOrNull()?.title.orEmpty(),
                            instruction = data.subscriptions.firstOrNull()?.markdown,
                            productId = productId,
                            image = data.subscriptions.firstOrNull()?.icon.orEmpty(),
                            supText = data.subscriptions.firstOrNull()?.title_suffix.orEmpty(),
                            showLoginSuggestion = !isLoggedIn,
                        ),
                    )
                } else if (env.isPremium()) {
                    // A premium config offers the full subscription list. The login suggestion is
                    // shown only to logged-out users.
                    val view = viewRef.get() ?: return
                    view.showState(
                        PaywallState.SubscriptionRequired(data.subscriptions, productId, !isLoggedIn),
                    )
                } else {
                    // Uses the view's default instruction text, plus the first subscription's
                    // title, icon and suffix, each empty when missing.
                    val view = viewRef.get() ?: return
                    view.showState(
                        PaywallState.Instructions(
                            title = data.subscriptions.firstOrNull()?.title.orEmpty(),
                            instruction = viewRef.get()?.getInstructionText(InstructionType.DEFAULT),
                            productId = productId,
                            image = data.subscriptions.firstOrNull()?.icon.orEmpty(),
                            supText = data.subscriptions.firstOrNull()?.title_suffix.orEmpty(),
                            showLoginSuggestion = !isLoggedIn,
                        ),
                    )
                }
            }

            is PaywallResult.ActiveSubscription -> {
                // An existing subscription skips the paywall and goes straight to the subscribed
                // state.
                checkoutStarted.set(true)
                showSubscribed(true)
            }
        }
    }

    /**
     * Bound as the dismiss action of the load-failure and paywall-error messages.
     */
    private fun closePaywall() {
        paywallClosed.set(true)
        viewRef.get()?.showLoading()
    }

    fun showSubscribed(hasSub: Boolean) {
        viewRef.get()?.setHasSubscription(hasSub)
    }

    fun showPaywallError() {
        viewRef.get()?.dismissDialog()
    }

    fun startCheckout(
        capiPaywallResponse: CapiPaywallResponse.Success,
        additions: List<String>,
    ) {
        // Stored before the request so `onCheckoutResult` can pass it to the transaction
        // analytics.
        paywallResponse = capiPaywallResponse
        viewRef.get()?.onLoginClick()

        // Without a CSRF token, nothing below runs: no analytics call and no checkout request.
        capiPaywallResponse.checkout_data.csrf?.let { token ->
            val localCheckoutData = LocalCheckoutData(token, additions)
            // This analytics call runs before the checkout request is sent, whatever the outcome.
            paywallAnalytics.onPaymentCompleted(capiPaywallResponse, additions)
            paywallUseCases
                .checkout(localCheckoutData)
                .switchMap { CheckoutFlow.checkoutWithLogin(it, reAuthenticationProvider, env) }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        viewRef.get()?.showError()
                        onCheckoutResult(it, localCheckoutData)
                    },
                    { e ->
                        Log2.logCrashlytics(e, "Failed to start checkout flow")
                        viewRef.get()?.showError()
                        // Dismissing this message calls `dismissOrReload` with its default false,
                        // which reloads the remembered product.
                        viewRef.get()?.showMessage(R.string.r_1_new2) { dismissOrReload() }
                    },
                ).let { it.addTo(disposables) }
        }
    }

    /**
     * With `closePlayer` set to true, the retry is handed to the view. With the default false, the
     * last product is loaded again using the stored id and type.
     */
    internal fun dismissOrReload(closePlayer: Boolean = false) {
        if (closePlayer) {
            viewRef.get()?.onRetry()
        } else {
            loadProduct(productId, productType)
        }
    }

    private fun onCheckoutResult(
        data: CheckoutResult,
        localCheckoutData: LocalCheckoutData,
    ) {
        if (data is CheckoutResult.CheckoutSuccess) {
            checkoutStarted.set(true)
            // `listOfNotNull` gives an empty list when the response has no subscription.
            viewRef.get()?.showState(PaywallState.OrderConfirmed(listOfNotNull(data.response.subscription)))
            // The transaction analytics need both the stored paywall response and a Stripe
            // subscription id. If either is missing, the call is skipped.
            paywallResponse?.let { response ->
                data
                    .response
                    .subscription
                    ?.stripeSubscriptionId
                    ?.let {
                        paywallAnalytics.onPaymentCompletedWithTransaction(
                            transactionId = it,
                            data = response,
                            additions = localCheckoutData.additions,
                        )
                    }
            }
        } else if (data is CheckoutResult.PaymentProblemResult) {
            // Both failure branches show the same message, and dismissing it reloads the product
            // through `dismissOrReload`.
            viewRef.get()?.showMessage(R.string.checkout_failed) { dismissOrReload() }
        } else {
            viewRef.get()?.showMessage(R.string.checkout_failed) { dismissOrReload() }
        }
    }
}
