/*
 * Builds two JSON payloads from the shared ClientConfig's envOptions: one of identifiers and one
 * of consent flags. Each call reads the current option values afresh, so the output matches the
 * state at call time.
 */
package app.consent4

import app.podcast.ClientConfig
import app.tracking.JsonSource
import com.google.firebase.FirebaseApp
import app.preferences.toInt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Open implementation of JsonSource, so callers get both payloads without knowing where the values
 * come from.
 */
open class ConsentJsonWriter(val env: ClientConfig) : JsonSource {

    @Throws(JSONException::class)
    override fun buildIdentifiersJson(): JSONObject {
        val json = JSONObject()
        json.put("gaid", env.envOptions.language)
        json.put("gaClientId", env.envOptions.getAnalyticsInstanceId())
        // FirebaseApp.getInstance() throws IllegalStateException if the default Firebase app is
        // not initialized, so this must run after Firebase setup.
        json.put("firebaseAppId", FirebaseApp.getInstance().options.applicationId)
        json.put("firebaseSessionId", env.envOptions.getAnalyticsUserId())
        json.put("loggerSite", env.envOptions.getServiceName())
        json.put("ecid", env.envOptions.getAdId())
        json.put("racSite", env.envOptions.getServiceName())
        return json
    }

    @Throws(JSONException::class)
    override fun buildConsentJson(): JSONObject {
        val json = JSONObject()
        json.put("spam", env.envOptions.consentData.spam.toInt())
        json.put("sppd", env.envOptions.consentData.sppd.toInt())
        json.put("spcx", env.envOptions.consentData.spcx.toInt())
        json.put("spad", env.envOptions.consentData.spad.toInt())
        json.put("spma", env.envOptions.consentData.spma.toInt())
        json.put("purpose1", env.envOptions.consentData.purpose1Consent.toInt())
        // odc is the only string-valued flag here: OPTIN unless optedOut is true.
        json.put("odc", if (!env.envOptions.optedOut) "OPTIN" else "OPTOUT")
        json.put("fw_gdpr_applies", env.envOptions.consentData.gdprApplies.toInt())
        json.put("fw_gdpr_consent", env.envOptions.getConsentString())
        // fw_cdp_segments is added only when spad is set; otherwise the key is left out entirely.
        if (env.envOptions.consentData.spad) {
            val segmentsStr = env.envOptions.clientId
            // Comma-separated list; trailing empty entries are dropped
            val parts = segmentsStr.split(",".toRegex())
                .dropLastWhile { it.isEmpty() }
            // For example, "a,b,," splits into a, b and two empty strings; the trailing empties
            // are dropped, giving ["a","b"].
            val array = JSONArray()
            for (p in parts) array.put(p)
            json.put("fw_cdp_segments", array)
        }
        return json
    }

    companion object
}
