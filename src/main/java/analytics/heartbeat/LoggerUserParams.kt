/*
 * Carries user, player, consent and session values for the logger and turns them into a flat
 * string map through toMap. Beyond that it adds nothing to what a data class gives. Every String
 * field passes through unchanged. The eight Boolean fields become text: most as "1" or "0", and
 * consentOdc as "OPTIN" or "OPTOUT".
 */
package analytics.heartbeat

/**
 * All 36 properties are non-null and have no defaults, so each one must be given a value at
 * construction.
 */
data class LoggerUserParams(
    val appName: String,
    val playerName: String,
    val clientSite: String,
    val platformType: String,
    val playerType: String,
    val playerVersion: String,
    val pageName: String,
    val scapiId: String,
    val scapiIdE: String,
    val mirrored: String,
    val ab: String,
    val serviceName: String,
    val serviceRole: String,
    val browserUrl: String,
    val ceid: String,
    val gacid: String,
    val eid: String,
    val advertisingId: String,
    val currentSite: String,
    val gaid: String,
    val pne: Boolean,
    val consentOdc: Boolean,
    val consentP1: Boolean,
    val said: String,
    val ecid: String,
    val products: String,
    val spad: Boolean,
    val spam: Boolean,
    val spcx: Boolean,
    val spma: Boolean,
    val sppd: Boolean,
    val customPurposes: String,
    val m4ProgramId: String,
    val m4ProductionId: String,
    val appInstanceId: String,
    val sessionId: String,
) {
    /**
     * Builds a new mutable HashMap on each call, with one entry per property. Keys are snake_case
     * forms of the property names, except appName, which keeps its own spelling. Example: pne =
     * true and consentOdc = false give "pne" to "1" and "consent_odc" to "OPTOUT".
     */
    fun toMap(): HashMap<String, String> = hashMapOf(
        Pair("appName", appName),
        Pair("player_name", playerName),
        Pair("client_site", clientSite),
        Pair("platform_type", platformType),
        Pair("player_type", playerType),
        Pair("player_version", playerVersion),
        Pair("page_name", pageName),
        Pair("scapi_id", scapiId),
        Pair("scapi_id_e", scapiIdE),
        Pair("mirrored", mirrored),
        Pair("ab", ab),
        Pair("service_name", serviceName),
        Pair("service_role", serviceRole),
        Pair("browser_url", browserUrl),
        Pair("ceid", ceid),
        Pair("gacid", gacid),
        Pair("eid", eid),
        Pair("advertising_id", advertisingId),
        Pair("current_site", currentSite),
        Pair("gaid", gaid),
        Pair("pne", if(pne) "1" else "0"),
        Pair("consent_odc", if(consentOdc) "OPTIN" else "OPTOUT"),
        Pair("consent_p1", if(consentP1) "1" else "0"),
        Pair("said", said),
        Pair("ecid", ecid),
        Pair("products", products),
        Pair("spad", if(spad) "1" else "0"),
        Pair("spam", if(spam) "1" else "0"),
        Pair("spcx", if(spcx) "1" else "0"),
        Pair("spma", if(spma) "1" else "0"),
        Pair("sppd", if(sppd) "1" else "0"),
        Pair("custom_purposes", customPurposes),
        Pair("m4_program_id", m4ProgramId),
        Pair("m4_production_id", m4ProductionId),
        Pair("app_instance_id", appInstanceId),
        Pair("session_id", sessionId)
    )

}
