/*
 * Action entry whose only field is its optional CapiV2Params.
 */
package fi.telbetra.network.capi

class CapiV2Action(
    val params: CapiV2Params?
)
