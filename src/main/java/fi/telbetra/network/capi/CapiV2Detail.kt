/*
 * Pairs a label with its value, both non-null, as one entry of an item's details list.
 */
package fi.telbetra.network.capi

class CapiV2Detail(
    val label: String,
    val value: String
)
