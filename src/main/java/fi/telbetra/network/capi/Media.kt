/*
 * Holds image maps, an optional preview and an image template, and SerializedName maps the
 * underscored JSON names.
 */
package fi.telbetra.network.capi

import com.google.gson.annotations.SerializedName

class Media(
        @SerializedName("bg_images")
        val bgImages: Map<String, String>?,
        val images: Map<String, String>?,
        @SerializedName("square_images")
        val squareImages: Map<String, String>?,
        val preview: Preview?,
        @SerializedName("image_template")
        val imageTemplate: String?
)
