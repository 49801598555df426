/*
 * Describes a right by type, with optional product, product_id, start, end and sticker.
 */
package fi.telbetra.network.capi

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

class Rights(
    val type: String,
    val product: String?,
    @SerializedName("product_id")
    val productId: String?,
    val start: DateTime?,
    val end: DateTime?,
    val sticker: CapiV2Sticker?
)
