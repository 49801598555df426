/*
 * Snapshot of session, optional id and unwanted-logout flag taken at logout.
 */
package auth.model

import app.session.UserSession

data class LastAuthenticationStatusBeforeLogout(
    val ovpAuthToken: UserSession,
    val shogunId: String?,
    val unwantedLogout: Boolean
)
