/*
 * Builds the request URLs for one tracking event. parse reads the event's target names and its
 * per-target parameters. buildUrls then merges each target's own parameters with these, fills in
 * placeholder values and yields one URL per target of type "url".
 */
package analytics.heartbeat

import org.json.JSONObject
import java.net.URLEncoder

/**
 * eventSpecificParams is keyed by target name, since buildUrls looks it up by that name; each
 * inner map holds parameters sent only to that target.
 */
class UrlEventBuilder(
    private val name: String,
    private val targets: List<String>,
    private val eventSpecificParams: Map<String, Map<String, String>>
) : UrlBuilder {
    companion object UrlEventBuilderParser {
        fun parse(jsonObject: JSONObject, name: String): UrlEventBuilder {
            val targetJArr = jsonObject.getJSONArray("targets")
            val targets: MutableList<String> = ArrayList()
            for (i in 0 until targetJArr.length()) {
                targets.add(targetJArr.getString(i))
            }
            val paramJObj = jsonObject.getJSONObject("params")
            val eventSpecificParams: MutableMap<String, Map<String, String>> =
                HashMap()
            val eventNames = paramJObj.keys()
            while (eventNames.hasNext()) {
                val eventName = eventNames.next()
                val eventParamsJObj = paramJObj.getJSONObject(eventName!!)
                val params = HashMap<String, String>()
                val paramNames = eventParamsJObj.keys()
                while (paramNames.hasNext()) {
                    val paramName = paramNames.next()
                    // Values are read with toString, so numbers and booleans are stored as their
                    // text before prefixes are stripped.
                    params[paramName!!] =
                        eventParamsJObj[paramName].toString().stripPrefixes()
                }
                eventSpecificParams[eventName] = params
            }
            return UrlEventBuilder(name, targets, eventSpecificParams)
        }
    }

    override fun toString(): String =
        "targets=$targets, eventSpecificParams=$eventSpecificParams"

    /**
     * Appends each key=value& pair straight after baseUrl, adding no "?" and leaving a trailing
     * "&". For example, base "B?" with {a: "{id}"} and id = "7 8" gives "B?a=7+8&".
     */
    private fun buildUrl(
        baseUrl: String,
        params: Map<String, String>,
        placeholders: Map<String, String?>
    ): String =
        StringBuilder().apply {

            append(baseUrl)
            for (key in params.keys) {
                //Replaces keyword placeholder in params map with actual value
                val keywordValue = params[key]?.replace("{", "")?.replace("}", "")
                val paramVal = when {
                    // A null placeholder value makes paramVal null, which the StringBuilder
                    // appends as the text "null".
                    keywordValue != null && placeholders.containsKey(keywordValue) -> {
                        placeholders[keywordValue]?.let { value ->
                            URLEncoder.encode(value, "UTF-8")
                        }
                    }
                    // These branches are reached only when "ic" or "isc" is not itself a
                    // placeholder key; their values are appended without URL encoding.
                    keywordValue == "ic" -> {
                        placeholders["internal_class"]
                    }
                    keywordValue == "isc" -> {
                        placeholders["internal_subclass"]
                    }
                    else -> {
                        // Unmatched values are sent as written, braces included.
                        params[key]
                    }
                }
                append(key)
                append("=")
                append(paramVal)
                append("&")
            }
        }.toString()

    override fun buildUrls(
        placeholders: Map<String, String>,
        targetMapTable: Map<String, TrackingTarget>
    ): List<String> {
        val out = ArrayList<String>()
        // Output order follows targets; names absent from targetMapTable, or whose type is not
        // "url", produce no URL.
        for (targetName in targets) {
            val currentTarget = targetMapTable[targetName]
            val eventParams =
                eventSpecificParams[targetName] ?: HashMap()
            if (currentTarget != null) {
                if (currentTarget.type == "url") {
                    //event params override any duplicate target level params
                    val params: MutableMap<String, String> =
                        HashMap(
                            currentTarget.params
                        )
                    params.putAll(eventParams)
                    out.add(buildUrl(currentTarget.baseUrl, params, placeholders))
                }
            }
        }
        return out
    }
}
