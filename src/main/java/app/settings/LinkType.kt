/*
 * Kinds of link rows the settings list shows, each with its own texts.
 */
package app.settings

internal enum class LinkType {
    TARGETING,
    PRIVACY_POLICY,
    TERMS_OF_SERVICE,
    ACCOUNT_DELETION,
    OSS,
    APPLICATION_SETTINGS,
    BATTERY_OPTIMIZATION,
}
