/*
 * Wraps the decoded payload of a device token; @Keep stops shrinking tools removing it.
 */
package fi.telbetra.network.device

import androidx.annotation.Keep

@Keep
data class DecodedToken(
    val payload: DecodedTokenPayload,
)
