/*
 * Label built from parts, text, an action, an image map and a description. Every parameter has a
 * default, so the class also gets a no-arg constructor, and omitted members start as empty or
 * null.
 */
package fi.telbetra.network.capi

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

class CapiV2Label(
    @SerializedName("label_parts")
    val labelParts: List<LabelPart> = emptyList(),
    val text: String? = null,
    @JsonAdapter(CapiActionDeserializer::class)
    val action: Action? = null,
    val image: Map<String, String> = emptyMap(),
    @SerializedName("description_text")
    val descriptionText: String? = null,
    @SerializedName("description_image")
    val descriptionImage: String? = null
)
