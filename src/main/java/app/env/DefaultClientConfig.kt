package app.env

import app.config.AppBehaviourConfig
import app.podcast.ClientConfig
import auth.AuthRepository
import backend.config.BackendProfile
import fi.telbetra.network.structure.AppConfigResponse

/**
 * The app's client configuration: its environment, the signed-in account and the backends, and
 * the behaviour the app config sets.
 */
class DefaultClientConfig(
    environmentSettings: EnvironmentSettings,
    authRepository: AuthRepository,
    backendProfile: BackendProfile,
) : ClientConfig(environmentSettings, authRepository, backendProfile) {

    override val envOptions: EnvironmentSettings = environmentSettings

    /** The behaviour flags of the last applied app config; null until one is applied. */
    var appBehaviourConfig: AppBehaviourConfig? = null
        private set

    override fun getSource(): String = envOptions.getProviderName()

    override fun isLoggedIn(): Boolean = account.isLoggedIn

    override fun isPremium(): Boolean = account.userSession.isSubscribed

    /** A subscription without ads: any subscription but the ad-funded one. */
    override fun isAdFree(): Boolean = account.userSession.isSubscribedNoAvod()

    /**
     * Keeps the app's behaviour flags, and takes the Richie domains as the paths whose requests
     * carry the Richie token.
     */
    override fun applyConfig(appBehaviorConfig: AppConfigResponse) {
        val config = AppBehaviourConfig.fromApiResponse(appBehaviorConfig)
        appBehaviourConfig = config
        extraKeys = config.endpointList
    }
}
