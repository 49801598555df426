package fi.telbetra.network.opal.domain

import java.io.Serializable

/**
 * Carries only the id, as a String, and is Serializable.
 */
class OpalFastChannel(
    // ID of the FAST channel
    val id: String
) : Serializable
