/*
 * Ad tag parameters whose snake_case property names match the JSON keys directly under Gson's
 * default field naming.
 */
package fi.telbetra.network.mcc.v1

import java.io.Serializable

class MccAdTags(
    val network_id: String,
    val sponsored_ids: String,
    val profiles: Profiles,
    val server_url: String,
    val video_asset_custom_id: String,
    val ad_role: String
): Serializable
