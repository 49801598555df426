/*
 * Channel resource with id, type and attributes.
 */
package fi.telbetra.network.opal.domain

import java.io.Serializable

class OpalChannel(
    val id: String,
    val type: String,
    val attributes: OpalChannelAttributes
) : Serializable {

    /**
     * Integer mxmlc_id as text, e.g. 7 becomes "7".
     */
    val mxmlcId: String
        get() = attributes.mxmlc_id.toString()
}
