/*
 * Holds the action string that CapiV2Item reads from its closable field.
 */
package fi.telbetra.network.capi

class Closable(
    val action: String
)
