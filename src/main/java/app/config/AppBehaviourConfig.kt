/*
 * Turns a network app-config response into the app's behaviour flags, offline default, endpoint
 * list and Braze switch. Only the first app entry is read, and a response with no entries makes
 * the factory throw instead of returning a config.
 */
package app.config

import fi.telbetra.network.structure.AppConfigResponse

data class AppBehaviourConfig(
    val allowUserToSkipLogin: Boolean,
    val allowInAppPurchase: Boolean,
    val allowInAppReview: Boolean,
    val allowOfflineUsage: Boolean,
    val allowCdp: Boolean,
    val endpointList: List<String>,
    val useBraze: Boolean
) {

    companion object {

        /**
         * Reads only the first element of apps.apps; any further entries are ignored.
         */
        fun fromApiResponse(
            apiClientResponse: AppConfigResponse
        ): AppBehaviourConfig = apiClientResponse
            .apps
            .apps
            .firstOrNull()
            ?.run {
                // Offline usage defaults to true when the response leaves it null. CDP and
                // endpoints come from sibling sections of the same entry.
                AppBehaviourConfig(
                    allowUserToSkipLogin = appBehaviourConfig.allowUserToSkipLogin,
                    allowInAppPurchase = appBehaviourConfig.allowInAppPurchase,
                    allowInAppReview = appBehaviourConfig.allowInAppReview,
                    allowCdp = cdpConfig.isEnabled,
                    endpointList = richieConfig.domainNames,
                    allowOfflineUsage = appBehaviourConfig.allowOfflineUsage ?: true,
                    useBraze = appBehaviourConfig.useBrazeFeed
                )
            } ?: run {
            // Reached only when the apps list is empty, so callers get a RuntimeException rather
            // than a null config.
            throw RuntimeException("Didn't find data")
        }
    }
}
