/*
 * Pairs the new authentication status with whether logout was unwanted.
 */
package auth.model

data class ReAuthenticationResult(
    val newAuthenticationStatus: AuthenticationStatus,
    val unwantedLogout: Boolean
)
