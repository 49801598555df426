/*
 * Content entry describing one component: its nested content, label, options, switches, link and
 * placeholder. The JSON keys options and source_item_type map to differently named properties, and
 * content defaults to an empty CapiV2Content.
 */
package fi.telbetra.network.capi

import com.google.gson.annotations.SerializedName

class CapiV2Component(
        val content: CapiV2Content = CapiV2Content(),
        override val id: String = "",
        val label: CapiV2Label?,
        @SerializedName("options") val capiV2Options: CapiV2Options?,
        @SerializedName("source_item_type") override val sourceItemType: String = "",
        val switches: List<CapiV2SwitchItem>?,
        override val type: String = "",
        val uuid: String = "",
        val link: CapiV2Link?,
        val placeholder: CapiV2Placeholder?
) : CapiV2ContentClass() {
}
