/*
 * Base pairing a token string with its TokenType.
 */
package auth.model

abstract class Token(
    val value: String,
    val type: TokenType
)
