/*
 * Base client configuration that bundles the environment options, an auth state provider and a
 * backend profile. It derives a device identifier and a provider check from the options.
 * Subclasses supply the source, the login, premium and ad-free state, and the handling of a
 * fetched app config.
 */
package app.podcast

import auth2.AuthStateProvider
import backend.config.BackendProfile
import fi.telbetra.network.structure.AppConfigResponse

abstract class ClientConfig(
    open val envOptions: EnvOptions,
    open val account: AuthStateProvider,
    val backendProfile: BackendProfile
) {
    open var extraKeys: List<String> = listOf()

    abstract fun getSource(): String

    /**
     * A non-empty language takes priority: language "fi" gives "androidadid:fi". With an empty
     * language, region "FI" gives "androidappsetid:FI".
     */
    fun getDeviceIdentifier(): String {
        val suffix = if (envOptions.language.isNotEmpty()) {
            "androidadid:${envOptions.language}"
        } else "androidappsetid:${envOptions.region}"
        return suffix
    }

    fun isSyvolix(): Boolean =
        envOptions.getProviderName() == "syvolix"

    abstract fun isLoggedIn(): Boolean

    abstract fun isPremium(): Boolean

    abstract fun isAdFree(): Boolean

    abstract fun applyConfig(appBehaviorConfig: AppConfigResponse)
}
