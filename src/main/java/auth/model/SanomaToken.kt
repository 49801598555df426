/*
 * Wraps a Sanoma JWT access token with its refresh token, builds the Bearer header and checks
 * expiry. Equality and hashing use only type and access value, so tokens differing just in refresh
 * token are equal.
 */
package auth.model

import com.auth0.android.jwt.JWT

class SanomaToken(
    value: String,
    val refreshToken: String
) : Token(value, TokenType.SANOMA) {
    companion object {
        val empty get() = SanomaToken("", "")
    }

    val authorizationHeader get() = "Bearer $value"

    /**
     * Empty only when both are blank; a blank access value with a refresh token counts as
     * non-empty.
     */
    fun isEmpty(): Boolean = value.isBlank() && refreshToken.isBlank()

    fun isNotEmpty(): Boolean = !isEmpty()

    // True while the JWT is not expired (60 s leeway); false if it cannot be parsed
    fun isValid(): Boolean = try {
        !JWT(value).isExpired(60)
    } catch (e: Exception) {
        false
    }

    private fun isSameToken(other: Token): Boolean {
        return this.type == other.type
                && this.value == other.value
    }

    override fun equals(other: Any?): Boolean {
        // Matches any Token subclass by type and value.
        return if (other is Token) isSameToken(other)
        else false
    }

    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "Token{value='$value'," +
                " type=${type.name}," +
                " refreshToken=$refreshToken}"
    }
}
