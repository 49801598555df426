/*
 * Page metadata with an optional title and internalclass, both defaulting to null.
 */
package fi.telbetra.network.capi

class CapiV2Metadata(
    val title: String? = null,
    val internalclass: String? = null
)
