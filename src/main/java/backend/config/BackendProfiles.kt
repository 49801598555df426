/*
 * Builds a BackendProfile from a brand and an environment name, and lists the environment names
 * that apply in several contexts. buildProfile returns the StandIn profile only when the
 * environment equals StandIn's name and a port system property is set. Every other case gets one
 * fixed set of URLs, in which only the structure API host changes with the brand.
 * buildStandInProfile puts every service under paths of a single http base built from the given
 * host and port.
 */
package backend.config

object BackendProfiles {

    /**
     * Names come from the toString of the enum entries, which gives the entry names. StandIn and
     * Custom appear in none of these lists.
     */
    val allEnvironments: List<String> = listOf(
        Environment.Production.toString(),
        Environment.Beta.toString(),
        Environment.Staging.toString(),
        Environment.Dev.toString(),
    )

    /**
     * The release, OVP and API lists are identical: every listed environment except Beta.
     */
    val releaseEnvironments: List<String> = listOf(
        Environment.Production.toString(),
        Environment.Staging.toString(),
        Environment.Dev.toString(),
    )

    val ovpEnvironments: List<String> = listOf(
        Environment.Production.toString(),
        Environment.Staging.toString(),
        Environment.Dev.toString(),
    )
    val apiEnvironments: List<String> = listOf(
        Environment.Production.toString(),
        Environment.Staging.toString(),
        Environment.Dev.toString(),
    )

    val stagingAndProduction: List<String> = listOf(
        Environment.Production.toString(),
        Environment.Staging.toString(),
    )

    enum class Environment {
        Production,
        Beta,
        Staging,
        Dev,
        StandIn,
        Custom,
    }

    enum class Brand {
        Syvolix,
        Ruutu,
    }

    enum class ApiService(
    ) {
        Capi,
        StructureApi,
        Mcc,
        Gatling,
        Tnt,
        LoginApis
    }

    /**
     * Gives the lowercase brand name that is inserted into the structure API host.
     */
    private fun brandName(variant: Brand) = when (variant) {
        Brand.Syvolix -> "syvolix"
        Brand.Ruutu -> "ruutu"
    }

    fun buildProfile(variant: Brand, environment: String): BackendProfile {
        // The environment is matched by its string name, and standInAddress is read on every call.
        // If the name is StandIn but no port is set, the call falls through to the fixed profile
        // below.
        standInAddress()?.takeIf { environment == Environment.StandIn.toString() }?.let { (host, port) -> return buildStandInProfile(host, port) }
        // Beta, Staging and Dev all get these same URLs with production keys and the Production
        // login environment. Only structureApiUrl varies, and only by brand.
        return BackendProfile(
            sanomaApiUrl = "https://gateway.media-api.example/",
            gatlingApiUrl = "https://gatling.media.example/",
            dynamicGatlingApiUrl = "https://dynamic-gatling.media.example/cos/",
            structureApiUrl = "https://structure-api.${brandName(variant)}.example/api/",
            dealerApiUrl = "https://prod-dealer.commerce.media.example",
            playlistApiUrl = "https://syvolix-playlist.services.media.example",
            maxwellApiUrl = "https://prod-maxwell.xbapi.example:8082",
            componentApiUrl = "https://prod-component-api.services.media.example/api/",
            opalApiUrl = "https://opal.ovp.media.example",
            novelistApiUrl = "https://novelist.media.example/",
            ovpAuthApiUrl = "https://auth-api.ovp.media.example",
            historyApiUrl = "https://history-api.ovp.media.example",
            deviceApiUrl = "https://device-api.ovp.media.example",
            tntApiUrl = "https://tnt-production.analytics.media.example/2020-10-14/",
            videoAnalyticsConfigUrl = "https://sf.ovp.media.example",
            bookmarkApiUrl = "https://bookmark-api.ovp.media.example",
            mccApiUrl = "https://mcc.ovp.media.example",
            useProdAPIKeys = true,
            loginAPIsEnv = Environment.Production.toString(),
            structureUrlFinalization = null,
            sanomaAccountUrl = "https://tili.media.example"
        )
    }

    /**
     * Host and port of the stand-in backend (stubs/ stubs.backend.BackendServer), from the system
     * properties backend.standin.host (default 127.0.0.1) and backend.standin.port that its start
     * command and the tests set; null when no port is set.
     */
    fun standInAddress(): Pair<String, Int>? {
        // A missing port or one that is not an integer returns null, so buildProfile never chooses
        // StandIn.
        val port = System.getProperty("backend.standin.port")?.toIntOrNull() ?: return null
        return Pair(System.getProperty("backend.standin.host") ?: "127.0.0.1", port)
    }

    /**
     * The StandIn environment's profile: every backend on the stand-in server, each under its own
     * path, so that nothing calls the hosts named above.
     */
    fun buildStandInProfile(host: String, port: Int): BackendProfile {
        val base = "http://$host:$port"
        // ovpAuthApiUrl is the bare base with no service path, unlike every other field.
        // Production keys are off, and logins use the Custom environment name.
        return BackendProfile(
            sanomaApiUrl = "$base/gateway/",
            gatlingApiUrl = "$base/gatling/",
            dynamicGatlingApiUrl = "$base/dynamic-gatling/cos/",
            structureApiUrl = "$base/structure/api/",
            dealerApiUrl = "$base/dealer/",
            playlistApiUrl = "$base/playlist/",
            maxwellApiUrl = "$base/maxwell/",
            componentApiUrl = "$base/capi/api/",
            opalApiUrl = "$base/opal/",
            novelistApiUrl = "$base/novelist/",
            ovpAuthApiUrl = "$base/",
            historyApiUrl = "$base/history/",
            deviceApiUrl = "$base/device/",
            tntApiUrl = "$base/tnt/",
            videoAnalyticsConfigUrl = "$base/sf/",
            bookmarkApiUrl = "$base/bookmark/",
            mccApiUrl = "$base/mcc/",
            useProdAPIKeys = false,
            loginAPIsEnv = Environment.Custom.toString(),
            structureUrlFinalization = null,
            sanomaAccountUrl = "$base/account/"
        )
    }
}
