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
        get() = apiKeys.OCP_USER_APIM_SUB_KEY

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
}
