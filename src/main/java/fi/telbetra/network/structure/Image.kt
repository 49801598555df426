/*
 * Pair of image references for a label's default and hover states.
 */
package fi.telbetra.network.structure

class Image(
    val default: String = "",
    val hover: String = ""
)
