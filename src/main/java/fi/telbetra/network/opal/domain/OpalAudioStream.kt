/*
 * One audio stream resource: numeric id, type and serializable attributes.
 */
package fi.telbetra.network.opal.domain

import java.io.Serializable

class OpalAudioStream(
    val id: Int,
    val type: String,
    val attributes: OpalAudioStreamAttributes
) : Serializable
