/*
 * Holds request parameters and a URL, and both default to empty.
 */
package fi.telbetra.network.capi

class Query(val params: Map<String, String> = emptyMap(), val url: String = "")
