/*
 * Decodes app behaviour flags, where missing keys fall back to false.
 */
package fi.telbetra.network.structure

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class AppBehaviourConfig(
    @SerialName("allow_in_app_purchase") val allowInAppPurchase: Boolean = false,
    @SerialName("allow_in_app_review") val allowInAppReview: Boolean = false,
    @SerialName("allow_user_to_skip_login") val allowUserToSkipLogin: Boolean = false,
    @SerialName("allow_offline_usage") val allowOfflineUsage: Boolean? = null,
    @SerialName("use_braze_feed") val useBrazeFeed: Boolean = false
)
