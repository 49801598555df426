/*
 * Holds the heartbeat timing settings and builds them from the parsed tracking JSON under
 * events.heartbeat.interval. Each missing piece falls back to the built-in default on its own, so
 * a null object yields the default spec with no overrides. Per-media-type overrides are kept only
 * for the given client.
 */
package analytics.heartbeat

import media.MediaType as HeartBeatKey
import org.json.JSONObject

/**
 * initialIntervals holds the gaps between consecutive initial event timestamps; overrideDefaults
 * maps media types to values read for one client.
 */
data class HeartBeatSpec(
    val initialIntervals: List<Long>,
    val defaultInterval: Long,
    val overrideDefaults: Map<HeartBeatKey, Long>
) {
    companion object {
        val default: HeartBeatSpec
            get() = DEFAULT
        /**
         * The default gaps add up to timestamps 5, 10, 15, 20, 25, 30, 40, 50, 60.
         */
        private val DEFAULT =
            HeartBeatSpec(
                listOf<Long>(5, 5, 5, 5, 5, 5, 10, 10, 10),
                60,
                java.util.HashMap<HeartBeatKey, Long>()
            )

        fun parse(jsonObject: JSONObject?, client: ClientApp): HeartBeatSpec {
            val eventObj = jsonObject?.optJSONObject("events")
            val heartBeatObj = eventObj?.optJSONObject("heartbeat")
            val intervalObj = heartBeatObj?.optJSONObject("interval")
            // Only the presence of the array is checked, so an empty array yields an empty list
            // rather than the defaults.
            val initialIntervals =
                if (intervalObj?.optJSONArray("initial_event_timestamps") == null) default.initialIntervals else parseInitialIntervals(
                    intervalObj
                )
            // If "interval" exists but lacks "default", optLong falls back to 60.
            val defaultInterval =
                if (intervalObj != null) intervalObj.optLong("default", default.defaultInterval) else default.defaultInterval
            val overrideDefaults = parseOverrides(client, intervalObj)
            return HeartBeatSpec(initialIntervals, defaultInterval, overrideDefaults)
        }

        // Converts absolute event timestamps into intervals between consecutive events
        private fun parseInitialIntervals(interval: JSONObject?): List<Long> {
            val intervals: MutableList<Long> = ArrayList()
            val initialEventTimestamps = interval?.optJSONArray("initial_event_timestamps")
            if (initialEventTimestamps != null) {
                var prevInterval: Long = 0
                for (i in 0 until initialEventTimestamps.length()) {
                    // prevInterval accumulates the deltas, so it always equals the previous
                    // timestamp: [5, 10, 20] gives deltas 5, 5, 10.
                    val delta: Long = initialEventTimestamps.getLong(i) - prevInterval
                    intervals.add(delta)
                    prevInterval += delta
                }
            }
            return intervals
        }

        private fun parseOverrides(client: ClientApp, interval: JSONObject?): Map<HeartBeatKey, Long> {
            val out: MutableMap<HeartBeatKey, Long> = HashMap()
            // A null interval or a missing "overrides" section gives an empty map.
            val overrides = interval?.optJSONObject("overrides")
            // Override names that match no HeartBeatKey value, or that lack the client's key, are
            // skipped; an entry that is not an object makes getJSONObject throw.
            if (null != overrides) {
                val names = overrides.keys()
                while (names.hasNext()) {
                    val name = names.next()
                    val overrideObj = overrides.getJSONObject(name!!)
                    val keyValue = HeartBeatKey.values().firstOrNull { e -> e.value == name }
                    if (overrideObj.has(client.clientValue) && keyValue != null) {
                        out[keyValue] = overrideObj.getLong(client.clientValue)
                    }
                }
            }
            return out
        }
    }
}
