/*
 * Holds one backend configuration: the base URL of each service the app calls, whether production
 * API keys apply, the login API environment name, an optional structureUrlFinalization value and
 * the account site URL.
 */
package backend.config

data class BackendProfile(
    val sanomaApiUrl: String,
    val gatlingApiUrl: String,
    val dynamicGatlingApiUrl: String,
    val structureApiUrl: String,
    val dealerApiUrl: String,
    val playlistApiUrl: String,
    val maxwellApiUrl: String,

    val componentApiUrl: String,
    val opalApiUrl: String,
    val novelistApiUrl: String,
    val ovpAuthApiUrl: String,
    val historyApiUrl: String,
    val deviceApiUrl: String,
    val tntApiUrl: String,

    val videoAnalyticsConfigUrl: String,
    val bookmarkApiUrl: String,
    val mccApiUrl: String,

    val useProdAPIKeys: Boolean,

    val loginAPIsEnv: String,
    val structureUrlFinalization: String?,


    val sanomaAccountUrl: String
)
