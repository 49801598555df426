/*
 * Link target made of a value string and a type parsed by CapiItemTypeDeserializer.
 */
package fi.telbetra.network.capi

import com.google.gson.annotations.JsonAdapter

class CapiV2Target(
    @JsonAdapter(CapiItemTypeDeserializer::class)
    val type: CapiItemType,
    val value: String)
