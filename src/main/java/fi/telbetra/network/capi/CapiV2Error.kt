/*
 * Wraps an error response whose only field, the message, may be absent.
 */
package fi.telbetra.network.capi

class CapiV2Error(
    val message: String?
)
