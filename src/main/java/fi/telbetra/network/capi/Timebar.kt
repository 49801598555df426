/*
 * Holds timebar data that links content_id to parent_id, with numeric start, end and position, all
 * optional.
 */
package fi.telbetra.network.capi

import com.google.gson.annotations.SerializedName

class Timebar(
        val end: Long?,
        @SerializedName("parent_id")
        val parentId: String?,
        val start: Long?,
        val position: Int?,
        val type: String?,
        @SerializedName("content_id")
        val contentId: String?
)
