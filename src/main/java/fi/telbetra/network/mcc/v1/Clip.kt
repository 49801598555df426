/*
 * Groups a clip's playback, metadata, buffer and passthrough string variables.
 */
package fi.telbetra.network.mcc.v1

import java.io.Serializable

class Clip(
    val playback: Playback,
    val metadata: Metadata,
    val buffer: Buffer,
    val passthroughVariables: Map<String, String>
): Serializable
