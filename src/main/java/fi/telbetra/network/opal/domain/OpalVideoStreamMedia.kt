/*
 * Serializable wrapper that carries a stream's image maps.
 */
package fi.telbetra.network.opal.domain

import java.io.Serializable

class OpalVideoStreamMedia(
    val images: OpalVideoStreamImages
) : Serializable
