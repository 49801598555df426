/*
 * Named switch offering a list of CapiV2Option choices; both may be null.
 */
package fi.telbetra.network.capi

class CapiV2SwitchItem(
    val name: String?,
    val options: List<CapiV2Option>?
)
