/*
 * Carries the key-value passthrough variables taken from a video clip response.
 */
package video.player

class Analytics(
    val passthroughVariables: Map<String, String>
)
