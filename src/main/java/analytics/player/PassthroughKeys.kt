/*
 * Holds a single string constant used as a key for passthrough variables.
 */
package analytics.player

object PassthroughKeys {
    val passthroughVarsKey = "key_passthrough_vars"
}
