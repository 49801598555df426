/*
 * Describes a preview by type, id and URL, with an enabled flag.
 */
package fi.telbetra.network.capi

class Preview(val type: String, val id: String, val url: String, val enabled: Boolean)
