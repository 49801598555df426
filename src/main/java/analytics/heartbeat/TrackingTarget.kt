/*
 * Describes one tracking endpoint: its type, base URL and default query parameters, parsed from a
 * JSON object in which "type", "base_url" and "params" are all required.
 */
package analytics.heartbeat

import org.json.JSONObject

class TrackingTarget(val type: String, val baseUrl: String, val params: Map<String, String>) {
    override fun toString(): String = "type=$type, baseUrl=$baseUrl, eventSpecificParams=$params"

    companion object TrackingTargetParser {
        fun parse(jsonObject: JSONObject): TrackingTarget {
            val type = jsonObject.getString("type")
            val baseUrl = jsonObject.getString("base_url")
            val paramJObj = jsonObject.getJSONObject("params")
            val params: MutableMap<String, String> = HashMap()
            val paramNames = paramJObj.keys()
            while (paramNames.hasNext()) {
                val currentField = paramNames.next()
                val paramVal = paramJObj.getString(currentField)
                // Each parameter value passes through stripPrefixes, so "{m.ic}" is stored as
                // "{ic}".
                params[currentField] = paramVal.stripPrefixes()
            }
            return TrackingTarget(type, baseUrl, params)
        }
    }
}
