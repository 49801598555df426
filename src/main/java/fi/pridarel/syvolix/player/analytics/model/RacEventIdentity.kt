package fi.pridarel.syvolix.player.analytics.model

import androidx.annotation.Keep

/**
 * Only said and ceid may be null. serviceName defaults to "syvolix".
 */
@Keep
data class RacEventIdentity(
    val serviceName: String = "syvolix",
    val eid: String,
    val userId: String,
    val richieDeviceToken: String,
    val serviceRole: String,
    val trial: Boolean,
    val said: String?,
    val entitlements: List<String>,
    val ceid: String?
)
