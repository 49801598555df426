/*
 * Login methods, whose names are sent as the analytics login method value.
 */
package auth

enum class LoginType {
    SSO,
    FB,
    GOOGLE,
    CODE
}
