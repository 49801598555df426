/*
 * Lists the log categories; each tag string is what the helpers pass to LogChannel.tag.
 */
package app.logging

enum class LogTag(val tag: String) {
    PLAYER("player"),
    PAYWALL("paywall"),
    NETWORK("network"),
    GOOGLE_CAST("googlecast"),
    AUTHENTICATION("authentication"),
    SYVOLIX_PLUS("suplaplus"),
    ANALYTICS("analytics"),
    CRASHLYTICS("crashlytics"),
}
