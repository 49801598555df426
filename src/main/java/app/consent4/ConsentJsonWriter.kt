package app.consent4

import app.podcast.ClientConfig
import app.tracking.JsonSource
import app.preferences.toInt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class ConsentJsonWriter(val env: ClientConfig) : JsonSource {

    @Throws(JSONException::class)
    override fun buildIdentifiersJson(): JSONObject {
        val json = JSONObject()
        json.put("gaid", env.envOptions.advertisingId)
        json.put("gaClientId", env.envOptions.analyticsClientId)
        json.put("firebaseAppId", env.envOptions.firebaseAppId)
        json.put("firebaseSessionId", env.envOptions.firebaseSessionId)
        json.put("loggerSite", env.envOptions.loggerSite)
        json.put("ecid", env.envOptions.ecid)
        json.put("racSite", env.envOptions.loggerSite)
        return json
    }

    @Throws(JSONException::class)
    override fun buildConsentJson(): JSONObject {
        val json = JSONObject()
        json.put("spam", env.envOptions.spamAccepted.toInt())
        json.put("sppd", env.envOptions.sppdAccepted.toInt())
        json.put("spcx", env.envOptions.spcxAccepted.toInt())
        json.put("spad", env.envOptions.spadAccepted.toInt())
        json.put("spma", env.envOptions.spmaAccepted.toInt())
        json.put("purpose1", env.envOptions.purpose1Accepted.toInt())
        // Unlike the other flags, odc is sent as the string OPTIN or OPTOUT.
        json.put("odc", if (env.envOptions.odcOptedIn) "OPTIN" else "OPTOUT")
        json.put("fw_gdpr_applies", env.envOptions.gdprApplies.toInt())
        json.put("fw_gdpr_consent", env.envOptions.gdprConsent)
        // fw_cdp_segments is written only when spad is accepted; otherwise the key is left out
        // entirely rather than sent as an empty array.
        if (env.envOptions.spadAccepted) {
            val segmentsStr = env.envOptions.cdpSegments
            // Comma-separated list; trailing empty entries are dropped
            val parts = segmentsStr.split(",".toRegex())
                .dropLastWhile { it.isEmpty() }
            // Interior empty entries are kept: "a,,b," becomes ["a","","b"], and an empty string
            // yields an empty array.
            val array = JSONArray()
            for (p in parts) array.put(p)
            json.put("fw_cdp_segments", array)
        }
        return json
    }

    companion object
}
