/*
 * Wraps the image sets attached to an audio stream.
 */
package fi.telbetra.network.opal.domain

import java.io.Serializable

class OpalAudioStreamMedia(
    val images: OpalAudioStreamImages
) : Serializable
