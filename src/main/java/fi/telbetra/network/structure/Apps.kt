/*
 * Serializable list of App entries plus debug strings and a modified string, all empty by default.
 */
package fi.telbetra.network.structure

import kotlinx.serialization.Serializable

@Serializable
class Apps (
    val apps: List<App> = emptyList(),
    val debug: List<String> = emptyList(),
    val modified: String = ""
)
