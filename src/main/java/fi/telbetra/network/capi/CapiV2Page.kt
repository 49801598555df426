/*
 * Top-level page holding components, a heading and metadata, plus a required id. Metadata comes
 * from the metadata JSON key.
 */
package fi.telbetra.network.capi

import com.google.gson.annotations.SerializedName

class CapiV2Page(
    val components: List<CapiV2Component> = emptyList(),
    val heading: CapiV2Heading = CapiV2Heading(),
    val id: String,
    @SerializedName("metadata")
    val capiV2Metadata: CapiV2Metadata = CapiV2Metadata(),
    @SerializedName("content_id")
    val contentId: String?,
)
