/*
 * Removes every "m." and "i." anywhere in the string, not only at the start.
 */
package analytics.heartbeat

internal fun String.stripPrefixes(): String {
    return replace("m.", "").replace("i.", "")
}
