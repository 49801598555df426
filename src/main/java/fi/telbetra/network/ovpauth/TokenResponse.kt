/*
 * Carries the single sign-on token reply, with properties matched to JSON keys by their names.
 */
package fi.telbetra.network.ovpauth

class TokenResponse (
    val accessToken: String,
    val expiresIn: Int,
    val refreshToken: String,
    val tokenType: String
)
