/*
 * Named context entry from a response, with optional string content.
 */
package fi.telbetra.network.capi

class CapiResponseContextItem(
        val name: String,
        val content: String? = null
)
