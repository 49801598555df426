/*
 * Gets the first subscription item's name, or an empty string.
 */
package account

import fi.telbetra.network.dealer2.data.DealerStatusResponse

fun DealerStatusResponse.Success.getSubscriptionItemName(): String {
    return this.subscription?.items?.firstOrNull()?.name ?: ""
}
