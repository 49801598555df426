/*
 * Discards results on the internal OVP-refresh subscription; only its errors matter.
 */
package app.auth

import auth.model.ReAuthenticationResult

object OvpErrorIgnorer : (ReAuthenticationResult) -> Unit {
    override fun invoke(e: ReAuthenticationResult) {
    }
}
