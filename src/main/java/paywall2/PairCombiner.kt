/*
 * Packs a paywall result and the login flag into one `Pair`, which `withLatestFrom` emits and the
 * subscriber destructures.
 */
package paywall2

import paywall.PaywallResult

internal object PairCombiner : (PaywallResult, Boolean) -> Pair<PaywallResult, Boolean> {
    override fun invoke(
        data: PaywallResult,
        isLoggedIn: Boolean,
    ): Pair<PaywallResult, Boolean> {
        return Pair(data, isLoggedIn)
    }
}
