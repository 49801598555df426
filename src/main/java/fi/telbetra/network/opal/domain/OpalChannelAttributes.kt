/*
 * Channel names, description, numeric mxmlc_id, images and owning product ids.
 */
package fi.telbetra.network.opal.domain

import java.io.Serializable

class OpalChannelAttributes(
    val display_name: String,
    val description: String,
    val mxmlc_id: Int,
    val media: OpalChannelMedia,
    val belongs_to_products: List<String>
) : Serializable
