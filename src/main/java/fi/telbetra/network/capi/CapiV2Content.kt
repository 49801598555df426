/*
 * Payload of a component: its items, hit count, query, response context and error, with
 * default_item_style mapped by name.
 */
package fi.telbetra.network.capi

import com.google.gson.annotations.SerializedName

class CapiV2Content(
        @SerializedName("default_item_style") val defaultItemStyle: String = "",
        val hits: Int? = null,
        val items: List<CapiV2ContentClass> = listOf(),
        val query: Query = Query(),
        val responseContext: List<CapiResponseContextItem>? = null,
        val error: CapiV2Error? = null
)
