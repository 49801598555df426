/*
 * Describes the sending device; every field has a default, and version is read from the OS release
 * each time the default is used.
 */
package fi.pridarel.syvolix.player.analytics.model

import android.os.Build
import androidx.annotation.Keep

@Keep
data class RacDevice(
    val platform: String = "android",
    val version: String = Build.VERSION.RELEASE,
    val clientVersionNumber: String = "61700",
    val type: String = "phone"
)
