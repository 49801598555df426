package preferences

import android.content.Context
import backend.config.BackendProfiles

/**
 * The backend environment chosen for each API in the debug menu, kept in the app's preferences.
 * Each value is the name of a [BackendProfiles.Environment]; an API never set reads as Production,
 * or as StandIn while the stand-in backend's port is set (backend.standin.port).
 */
object BackendPreferences {

    private const val FILE = "backend_preferences"

    private const val OVERALL = "overall_backend"
    private const val CAPI = "capi_backend"
    private const val STRUCTURE_API = "structure_api_backend"
    private const val MCC = "mcc_backend"
    private const val CONTENT = "content_backend"
    private const val APP = "app_backend"
    private const val LOGIN_APIS = "login_apis_backend"
    private const val CAPI_CLIENT = "capi_client"

    private val DEFAULT get() = (if (BackendProfiles.standInAddress() != null) BackendProfiles.Environment.StandIn
        else BackendProfiles.Environment.Production).toString()

    private fun preferences(context: Context) =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    private fun read(context: Context, key: String): String =
        preferences(context).getString(key, DEFAULT) ?: DEFAULT

    private fun write(context: Context, key: String, value: String) {
        preferences(context).edit().putString(key, value).apply()
    }

    fun getOverallBackendPreference(context: Context): String = read(context, OVERALL)

    fun getCapiBackendPreference(context: Context): String = read(context, CAPI)

    fun getStructureApiBackendPreference(context: Context): String = read(context, STRUCTURE_API)

    fun getMccBackendPreference(context: Context): String = read(context, MCC)

    fun getLoginApisBackendPreference(context: Context): String = read(context, LOGIN_APIS)

    fun setOverallBackend(context: Context, environment: String) = write(context, OVERALL, environment)

    fun setCapiBackend(context: Context, environment: String) = write(context, CAPI, environment)

    fun setStructureApiBackend(context: Context, environment: String) = write(context, STRUCTURE_API, environment)

    fun setMccBackend(context: Context, environment: String) = write(context, MCC, environment)

    fun setContentBackend(context: Context, environment: String) = write(context, CONTENT, environment)

    fun setAppBackend(context: Context, environment: String) = write(context, APP, environment)

    fun setLoginApisBackend(context: Context, environment: String) = write(context, LOGIN_APIS, environment)

    /** The client name the component API is asked with. */
    fun setCapiClient(context: Context, client: String) = write(context, CAPI_CLIENT, client)
}
