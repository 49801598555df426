/*
 * Labelled link to a CapiV2Target, read by CapiV2Options from its more_link key.
 */
package fi.telbetra.network.capi

class CapiV2MoreLink(
    val label: String,
    val target: CapiV2Target
)
