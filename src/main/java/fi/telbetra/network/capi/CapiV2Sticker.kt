/*
 * Sticker with a label and two string-keyed image maps, plain and combo.
 */
package fi.telbetra.network.capi

import com.google.gson.annotations.SerializedName

class CapiV2Sticker(
    val images: Map<String, String>?,
    val label: String?,
    @SerializedName("combo_images")
    val comboImages: Map<String, String>?
)
