/*
 * Holds a single non-null placeholder text.
 */
package fi.telbetra.network.capi

class CapiV2Placeholder(
    val text: String
)
