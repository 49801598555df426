package app.error

import app.logging.logAuthentication
import app.network.errors.isNetworkError
import auth.model.AuthenticationResult
import auth.model.ResultCode

/**
 * Network errors return NETWORK_ERROR without logging; any other throwable is logged and returns
 * FAILURE.
 */
fun toAuthError(e: Throwable): AuthenticationResult {
    return when {
        isNetworkError(e) -> AuthenticationResult(ResultCode.NETWORK_ERROR)
        else -> {
            logAuthentication(Eh.a_2.a, e, "BAD RESPONSE: parseAuthenticationRequestException")
            AuthenticationResult(ResultCode.FAILURE)
        }
    }
}
