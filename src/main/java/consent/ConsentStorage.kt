package consent

import android.content.Context
import androidx.datastore.preferences.preferencesDataStoreFile

/**
 * The consent data kept on this device: the app's own consent store and the TCF values the
 * consent library writes into the default shared preferences.
 */
object ConsentStorage {
    private const val TCF_PREFIX = "IABTCF_"
    private const val CONSENT_STORE = "consents"

    /**
     * Removes all stored consent on this device. The consent store is read once per process, so
     * the change takes effect after a restart.
     */
    fun clearConsent(context: Context) {
        val defaults = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
        val editor = defaults.edit()
        defaults.all.keys.filter { it.startsWith(TCF_PREFIX) }.forEach { editor.remove(it) }
        editor.apply()
        context.preferencesDataStoreFile(CONSENT_STORE).delete()
    }
}
