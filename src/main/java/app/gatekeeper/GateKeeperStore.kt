/*
 * Keeps each app's flags in concurrent maps, where a put replaces that app's whole set.
 */
package app.gatekeeper

import java.util.concurrent.ConcurrentHashMap

class GateKeeperStore {
    private val gateKeepersByApp = ConcurrentHashMap<String, MutableMap<String, GateKeeper>>()

    fun getGateKeepers(appId: String): List<GateKeeper>? {
        return gateKeepersByApp[appId]?.map { (_, gateKeeper) ->
            gateKeeper
        }
    }

    fun putGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        // Keyed by name, so a repeated name keeps the last entry.
        gateKeepersByApp[appId] = gateKeeperList.associateByTo(ConcurrentHashMap<String, GateKeeper>()) { it.name }
    }
}
