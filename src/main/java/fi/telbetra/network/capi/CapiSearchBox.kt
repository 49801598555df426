/*
 * Search box content entry; only its type is required.
 */
package fi.telbetra.network.capi

class CapiSearchBox(
        override val id: String = "",
        override val type: String,
        override val sourceItemType: String = ""
) : CapiV2ContentClass()
