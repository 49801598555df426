/*
 * Turns a failed authentication call into a result: network errors become NETWORK_ERROR, and
 * anything else is logged and becomes FAILURE.
 */
package app.error

import app.logging.logAuthentication
import app.network.errors.isNetworkError
import auth.model.AuthenticationResult
import auth.model.ResultCode
import logging.Log2

fun toAuthError(e: Throwable): AuthenticationResult {
    return when {
        isNetworkError(e) -> AuthenticationResult(ResultCode.NETWORK_ERROR)
        else -> {
            Log2.logAuthentication(e, "BAD RESPONSE: parseAuthenticationRequestException")
            AuthenticationResult(ResultCode.FAILURE)
        }
    }
}
