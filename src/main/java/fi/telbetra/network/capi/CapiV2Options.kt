/*
 * Display and loading settings for a component: style, a more link, load and visibility flags, an
 * item limit, an active state and string headers. Snake_case keys map through @SerializedName.
 */
package fi.telbetra.network.capi

import com.google.gson.annotations.SerializedName

class CapiV2Options(
    val style: String?,
    @SerializedName("more_link")
    val moreLink: CapiV2MoreLink?,
    @SerializedName("auto_load_more")
    val autoloadMore: Boolean?,
    @SerializedName("preload_items")
    val preloadItems: Boolean?,
    @SerializedName("hide_component")
    val hideComponent: Boolean?,
    val limit: Int?,
    val active: Boolean?,
    val headers: Map<String, String>?,
)
