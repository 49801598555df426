package fi.telbetra.network.opal.domain

import java.io.Serializable

/**
 * It must stay Serializable because it sits inside a Serializable channel.
 */
class OpalChannelMedia(
    val images: OpalChannelImages
) : Serializable
