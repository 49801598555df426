/*
 * An error's message and path, serializable with kotlinx.serialization.
 */
package fi.telbetra.network.mcc.v2

import kotlinx.serialization.Serializable

@Serializable
class Error(
    val message: String,
    val path   : String
)
