/*
 * Holds six integer consent values and an odc string, sent with each batch payload.
 */
package fi.pridarel.syvolix.player.analytics.model

import androidx.annotation.Keep

@Keep
data class RacAnalyticsConsents(
    val spam: Int,
    val sppd: Int,
    val spcx: Int,
    val spad: Int,
    val spma: Int,
    val purpose1: Int,
    val odc: String,
)
