package app.env

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import app.core.ApiKeys
import app.podcast.EnvOptions
import auth2.AuthSession
import backend.config.BackendProfiles
import consent.ConsentRepository
import preferences.BackendPreferences
import java.util.Locale
import java.util.TimeZone

/**
 * The app's environment on this device: the API keys of the chosen backends, and what the device
 * and the app say of themselves.
 */
class EnvironmentSettings(
    val apiKeys: ApiKeys,
    private val context: Context,
    authStorage: AuthSession,
    consentRepository: ConsentRepository,
) : EnvOptions(context, authStorage, consentRepository) {

    override val apiKey: String
        get() = apiKeys.OVP_AUTH_APIKEY

    override val client: String
        get() = apiKeys.AZURE_CLIENT_ID

    override val ovpClientId: String
        get() = getServiceName()

    override fun environmentName(): String = apiKeys.GOOGLE_ID

    /** The app's account and property at the consent platform, and the suffix of its user ids. */
    override val accountId: Int = CMP_ACCOUNT_ID

    override val propertyName: String = CMP_PROPERTY_NAME

    override val authSuffix: String = CMP_AUTH_SUFFIX

    override fun getProviderName(): String = "syvolix"

    override fun getAppName(): String = "syvolix"

    @Suppress("DEPRECATION")
    override fun getDeviceSerial(): String = Build.SERIAL

    override fun getDeviceModel(): String = Build.MODEL

    override fun getOsName(): String = "Android"

    override fun getManufacturer(): String = Build.MANUFACTURER

    override fun getLocale(): String = Locale.getDefault().toString()

    override fun getTimeZone(): String = TimeZone.getDefault().id

    override fun getBrandName(): String = "Syvolix"

    override fun getServiceName(): String = "syvolix"

    /**
     * True when the backends are the production ones, as the debug menu has them.
     */
    override fun isProduction(): Boolean =
        BackendPreferences.getOverallBackendPreference(context) == BackendProfiles.Environment.Production.toString()

    /**
     * A tablet has a smallest screen width of at least 600 dp.
     */
    override fun isTabletDevice(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= 600 &&
            context.resources.configuration.smallestScreenWidthDp != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED

    private companion object {
        const val CMP_ACCOUNT_ID = 1
        const val CMP_PROPERTY_NAME = "app.syvolix"
        const val CMP_AUTH_SUFFIX = "@syvolix"
    }
}
