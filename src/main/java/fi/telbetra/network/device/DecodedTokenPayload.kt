/*
 * Carries the decoded token's renewal period, expiry and creation values, and its content id.
 */
package fi.telbetra.network.device

import androidx.annotation.Keep

@Keep
data class DecodedTokenPayload(
    val renewalPeriod: Long,
    val exp: Int,
    val created: Int,
    val contentId: String,
)
