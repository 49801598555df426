package preferences

import android.content.Context
import android.content.SharedPreferences
import backend.config.BackendProfiles

/**
 * The backends chosen in the debug menu, one per API plus the overall profile. Values are
 * BackendProfiles.Environment names; anything not chosen yet reads as Production.
 */
object BackendPreferences {
    private const val PREFERENCES_NAME = "backend_preferences"
    private const val KEY_OVERALL = "backend_overall"
    private const val KEY_CAPI = "backend_capi"
    private const val KEY_STRUCTURE_API = "backend_structure_api"
    private const val KEY_MCC = "backend_mcc"
    private const val KEY_CONTENT = "backend_content"
    private const val KEY_APP = "backend_app"
    private const val KEY_LOGIN_APIS = "backend_login_apis"
    private const val KEY_CAPI_CLIENT = "capi_client"

    private val default = BackendProfiles.Environment.Production.toString()

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private fun read(context: Context, key: String): String =
        prefs(context).getString(key, null) ?: default

    private fun write(context: Context, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }

    fun getOverallBackendPreference(context: Context): String = read(context, KEY_OVERALL)
    fun getCapiBackendPreference(context: Context): String = read(context, KEY_CAPI)
    fun getStructureApiBackendPreference(context: Context): String = read(context, KEY_STRUCTURE_API)
    fun getMccBackendPreference(context: Context): String = read(context, KEY_MCC)
    fun getLoginApisBackendPreference(context: Context): String = read(context, KEY_LOGIN_APIS)

    fun setOverallBackend(context: Context, value: String) = write(context, KEY_OVERALL, value)
    fun setCapiBackend(context: Context, value: String) = write(context, KEY_CAPI, value)
    fun setStructureApiBackend(context: Context, value: String) = write(context, KEY_STRUCTURE_API, value)
    fun setMccBackend(context: Context, value: String) = write(context, KEY_MCC, value)
    fun setContentBackend(context: Context, value: String) = write(context, KEY_CONTENT, value)
    fun setAppBackend(context: Context, value: String) = write(context, KEY_APP, value)
    fun setLoginApisBackend(context: Context, value: String) = write(context, KEY_LOGIN_APIS, value)
    fun setCapiClient(context: Context, value: String) = write(context, KEY_CAPI_CLIENT, value)
}
