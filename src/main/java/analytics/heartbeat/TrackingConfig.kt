/*
 * Parses the tracking JSON response into named targets, per-event URL builders and the heartbeat
 * timing spec, all read from the root object chosen by the logger schema.
 */
package analytics.heartbeat

import org.json.JSONObject

class TrackingConfig(
    val targets: Map<String, TrackingTarget>,
    val events: Map<String, UrlBuilder>,
    val heartBeatSpec: HeartBeatSpec
) {
    companion object TrackingConfigParser {
        private fun parseEvents(jsonObject: JSONObject): HashMap<String, UrlBuilder> {
            val out = HashMap<String, UrlBuilder>()
            val events = jsonObject.getJSONObject("events")
            events.keys().forEach { eventName ->
                out[eventName] = UrlEventBuilder.UrlEventBuilderParser.parse(events.getJSONObject(eventName), eventName)
            }
            return out
        }

        private fun parseTargets(jsonObject: JSONObject): HashMap<String, TrackingTarget> {
            val out = HashMap<String, TrackingTarget>()
            val targets = jsonObject.getJSONObject("targets")
            targets.keys().forEach { name ->
                val target = TrackingTarget.TrackingTargetParser.parse(targets.getJSONObject(name))
                out[name] = target
            }
            return out
        }

        /**
         * Throws JSONException if the text, the root object, or its "targets" or "events" objects
         * are missing. Every entry under "events" must carry "targets" and "params", including any
         * "heartbeat" entry that HeartBeatSpec also reads for intervals.
         */
        fun parse(jsonResponse: String, schemaType: LoggerSchema, client: ClientApp): TrackingConfig {
            val jsonObject = JSONObject(jsonResponse).getJSONObject(schemaType.rootObject)
            val targets = parseTargets(jsonObject)
            val events = parseEvents(jsonObject)
            val heartBeatSpec = HeartBeatSpec.parse(jsonObject, client)
            return TrackingConfig(targets, events, heartBeatSpec)
        }
    }
}
