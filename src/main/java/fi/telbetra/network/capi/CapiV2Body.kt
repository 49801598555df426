/*
 * Body holder exposing one optional text field named clean.
 */
package fi.telbetra.network.capi

class CapiV2Body(
        val clean: String?
)
