/*
 * Object-level factories for authentication, environment and screen tracking. They centre on the
 * ClientConfig that createEnvironment builds and that the other methods read or cast.
 */
package app.di

import android.content.Context
import app.podcast.ClientConfig
import app.auth.AuthenticationRepository
import app.auth.SessionManager
import consent.ConsentRepository
import app.core.ActivityEventListener
import app.core.ApiKeys
import app.env.DefaultClientConfig
import app.env.EnvironmentSettings
import app.tracking.ScreenTracker
import auth.AuthRepository
import auth2.AuthSession
import auth2.AuthStateProvider
import backend.config.BackendProfile

object RepositoryModule2 {

    fun getAppId() = "61000"

    /**
     * Exposes the config's account as an AuthStateProvider; no settings object is built here.
     */
    fun getEnvironmentSettings(pridarelEnv: ClientConfig): AuthStateProvider = pridarelEnv.account

    fun createAuthRepository(
        authenticationRepository: AuthenticationRepository,
        pridarelEnv: ClientConfig,
        deviceStorage: AuthSession
    ): SessionManager =
        SessionManager(pridarelEnv.account, deviceStorage, authenticationRepository)

    /**
     * The same AuthSession goes into both EnvironmentSettings and AuthRepository, so both share
     * one auth state store.
     */
    fun createEnvironment(
        applicationContext: Context,
        backendProfile: BackendProfile,
        authenticationDeviceStorage: AuthSession,
        consentRepository: ConsentRepository
    ): ClientConfig {

        val envSettings = EnvironmentSettings(
            apiKeys = if (backendProfile.useProdAPIKeys) ApiKeys.loadProduction(
                applicationContext,
                backendProfile.loginAPIsEnv
            ) else ApiKeys.loadStaging(applicationContext, backendProfile.loginAPIsEnv),
            context = applicationContext,
            authStorage = authenticationDeviceStorage, consentRepository = consentRepository
        )

        return DefaultClientConfig(
            environmentSettings = envSettings,
            authRepository = AuthRepository(
                deviceStorage = authenticationDeviceStorage,
                context = applicationContext
            ),
            backendProfile = backendProfile
        )
    }

    fun createSettingsRepository(pridarelEnv: ClientConfig): ActivityEventListener {
        return ScreenTracker(pridarelEnv)
    }

    /**
     * An unchecked cast that throws ClassCastException for any other ClientConfig; the output of
     * createEnvironment passes.
     */
    fun asDownloadEnvironment(pridarelEnv: ClientConfig): DefaultClientConfig =
        pridarelEnv as DefaultClientConfig
}
