/*
 * Content entry grouping CapiV2Item children under an optional label.
 */
package fi.telbetra.network.capi

class CapiListGroupContainer(
        override val id: String = "",
        override val sourceItemType: String = "",
        override val type: String,
        val label: String?,
        val items: List<CapiV2Item>
) : CapiV2ContentClass()
