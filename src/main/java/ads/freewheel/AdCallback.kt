/*
 * Holds a named tracking callback with its URL and extra URLs; toString prints JSON.
 */
package ads.freewheel

import com.google.gson.Gson

class AdCallback(
    val name: String,
    val type: String,
    val url: String,
    val trackingUrls: List<String>
) {
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
