/*
 * Link with an optional href, label, action name, typed target and string parameters.
 */
package fi.telbetra.network.capi

class CapiV2Link(
    val href: String?,
    val label: String?,
    val action: String?,
    val target: CapiV2Target?,
    val params: Map<String, String>?
)
