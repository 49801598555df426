/*
 * Page heading holding one label, which defaults to an empty CapiV2Label.
 */
package fi.telbetra.network.capi

class CapiV2Heading(
    val label: CapiV2Label = CapiV2Label()
)
