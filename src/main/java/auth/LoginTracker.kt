/*
 * Sends login outcome events to analytics through FirebaseTracker: success carries the LoginType
 * name and failure a free-form label, both under the login method key.
 */
package auth

import app.analytics.AnalyticsEvent
import app.analytics.FirebaseTracker
import app.analytics.ParamKey

class LoginTracker() {

    companion object {
        fun loginDone(loginType: LoginType) {
            FirebaseTracker.logEventWithPage(AnalyticsEvent.LOGIN_DONE, mapOf(
                    Pair(ParamKey.LOGIN_METHOD, loginType.name)))
        }

        fun loginFailure(label: String) {
            FirebaseTracker.logEventWithPage(
                    AnalyticsEvent.LOGIN_FAILURE, mapOf(
                    Pair(ParamKey.LOGIN_METHOD, label)))
        }

        /**
         * loginType is ignored, and only the logout event is sent.
         */
        fun logout(loginType: LoginType) {
            FirebaseTracker.logEventWithPage(AnalyticsEvent.LOGIN_LOGOUT)
        }
    }
}
