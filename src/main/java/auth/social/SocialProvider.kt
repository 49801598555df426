/*
 * Supported social login providers, each with its lowercase string value.
 */
package auth.social

enum class SocialProvider(val value: String) {
    FACEBOOK("facebook"),
    GOOGLE("google")
}
