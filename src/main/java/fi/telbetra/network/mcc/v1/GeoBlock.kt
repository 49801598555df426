/*
 * Geoblock setting: an enabled flag plus a URL, read by MccResponse.Video.
 */
package fi.telbetra.network.mcc.v1

import java.io.Serializable

class GeoBlock(val enabled: Boolean, val url: String): Serializable
