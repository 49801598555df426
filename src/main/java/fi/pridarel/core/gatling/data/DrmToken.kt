/*
 * Models a DRM token result as a serializable sealed class. Success holds a license server URL, a
 * play token and a media locator URL, while Error holds an optional message, error list and path.
 */
package fi.pridarel.core.gatling.data

import androidx.annotation.Keep
import fi.telbetra.network.mcc.v1.ErrorContent
import java.io.Serializable

@Keep
sealed class DrmToken : Serializable {
    @Keep
    data class Success(
        val widewineLicenseServerUrl: String,
        val playToken: String,
        val mediaLocatorUrl: String
    ) : DrmToken()

    @Keep
    data class Error(
        val message: String? = null,
        val errors: List<ErrorContent>? = emptyList(),
        val path: String? = null
    ) : DrmToken() {
        companion object {
            /**
             * One shared instance; errors keeps its empty-list default and path stays null.
             */
            val BAD_DRM_TOKEN =
                Error(
                    message = "empty"
                )
        }
    }

    companion object
}
