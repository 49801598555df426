package account

/**
 * The subscription line of the account screen: still loading, failed, no valid subscription, or
 * subscribed to [title] (with the date AccountViewModel prints for it).
 */
sealed class SubscriptionStatus {
    object Loading : SubscriptionStatus()

    object Error : SubscriptionStatus()

    object NoValidSubscription : SubscriptionStatus()

    data class Subscribed(
        val title: String,
        val subscriptionStartDate: String,
    ) : SubscriptionStatus()
}
