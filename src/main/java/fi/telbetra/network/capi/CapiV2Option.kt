/*
 * One choice of a CapiV2SwitchItem: an action, a default flag and a label.
 */
package fi.telbetra.network.capi

class CapiV2Option(
    val action: CapiV2Action?,
    val default: Boolean?,
    val label: String?
)
