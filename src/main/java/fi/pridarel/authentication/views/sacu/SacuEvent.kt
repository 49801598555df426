/*
 * Sign-in screen events: an error with a code, SSO success, a URL to open, and reset and idle
 * markers.
 */
package fi.pridarel.authentication.views.sacu

sealed class SacuEvent {
    data class Error(val error: ErrorCode) : SacuEvent() {
        /**
         * Server error codes are matched against these strings.
         */
        enum class ErrorCode(val code: String) {
            FB_LOGIN_FAILED("FB_LOGIN_FAILED"),
            FB_NO_EMAIL("FB_NO_EMAIL"),
            GOOGLE_LOGIN_FAILED("GOOGLE_LOGIN_FAILED"),
            GOOGLE_NO_EMAIL("GOOGLE_NO_EMAIL"),
            UNKNOWN("UNKNOWN")
        }
    }

    object SsoSuccessEvent : SacuEvent()
    data class OpenUrl(val url: String) : SacuEvent()

    object ResetEvent : SacuEvent()
    object IdleEvent : SacuEvent()
}
