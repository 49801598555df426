/*
 * Serializable link holding a URL, action, HTTP method and a raw JSON body.
 */
package fi.telbetra.network.dealer.data

import com.google.gson.JsonElement
import java.io.Serializable

class LinkTarget(
        val url: String,
        val action: String,
        val method: String,
        val body: JsonElement
): Serializable
