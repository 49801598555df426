package app.tracking

import org.json.JSONObject

/**
 * Gives the identifiers and the consents as JSON objects.
 */
interface JsonSource {
    fun buildIdentifiersJson(): JSONObject
    fun buildConsentJson(): JSONObject
}
