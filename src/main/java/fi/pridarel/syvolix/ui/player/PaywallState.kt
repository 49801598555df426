/*
 * Holds whether the paywall shows, for which product and content type, and its access kind.
 */
package fi.pridarel.syvolix.ui.player

import app.componentapi.ContentType

data class PaywallState(
    val isVisible: Boolean,
    val productId: String,
    val contentType: ContentType,
    val type: AccessType
) {

    enum class AccessType {
        NO_ACCESS,
        NONE
    }
}
