/*
 * Models the rows of the settings list as a closed set of item types, so a consumer can match on
 * every case. Each row carries only its display data and exposes string resource ids as computed
 * getters, leaving text lookup to whoever renders it. A Link picks both its title and its summary
 * id from its LinkType.
 */
package app.settings

import androidx.annotation.StringRes

internal sealed class SettingsItem {
    /**
     * Carries no data; the view model appends it as the last row, and only for debug builds.
     */
    object Spacer : SettingsItem()

    data class Theme(
        val subtitle: String,
    ) : SettingsItem() {
        @get:StringRes
        val titleResId: Int
            get() = 2131952399
    }

    /**
     * active mirrors the stored crash-report preference, so a fresh instance arrives each time
     * that value changes.
     */
    data class Switch(
        val active: Boolean,
    ) : SettingsItem() {
        @get:StringRes
        val summaryResId: Int
            get() = 2131952382

        @get:StringRes
        val titleResId: Int
            get() = 2131952381
    }

    /**
     * showWarningIcon defaults to false; the battery-optimization row built in SettingsViewModel
     * sets it to true.
     */
    data class Link(
        val type: LinkType,
        val showWarningIcon: Boolean = false,
    ) : SettingsItem() {
        @get:StringRes
        val titleResId: Int
            get() =
                when (type) {
                    LinkType.TARGETING -> 2131952395
                    LinkType.PRIVACY_POLICY -> 2131952393
                    LinkType.TERMS_OF_SERVICE -> 2131952398
                    LinkType.ACCOUNT_DELETION -> 2131952387
                    LinkType.OSS -> 2131952389
                    LinkType.APPLICATION_SETTINGS -> 2131952391
                    LinkType.BATTERY_OPTIMIZATION -> 2131952384
                    else -> 0
                }

        @get:StringRes
        val summaryResId: Int
            get() =
                when (type) {
                    LinkType.TARGETING -> 2131952394
                    LinkType.PRIVACY_POLICY -> 2131952392
                    LinkType.TERMS_OF_SERVICE -> 2131952397
                    LinkType.ACCOUNT_DELETION -> 2131952386
                    LinkType.OSS -> 2131952388
                    LinkType.APPLICATION_SETTINGS -> 2131952390
                    LinkType.BATTERY_OPTIMIZATION -> 2131952383
                    else -> 0
                }
    }

    object VersionItem : SettingsItem() {
        @get:StringRes
        val titleResId: Int
            get() = 2131952400
        /**
         * Constant text, not read from the installed package at runtime.
         */
        val versionName: String
            get() = "6.17.0 (61700) "
    }
}
