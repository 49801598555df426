/*
 * Token kinds, each carrying its query-parameter name.
 */
package auth.model

enum class TokenType(val queryParameter: String) {
    SANOMA(queryParameter = "sanoma_token")
}
