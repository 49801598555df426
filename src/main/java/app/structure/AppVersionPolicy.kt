package app.structure

import fi.telbetra.network.structure.App
import fi.telbetra.network.structure.AppConfigResponse
import fi.telbetra.network.structure.BlacklistedVersions
import fi.telbetra.network.structure.MinimumVersion
import fi.telbetra.network.structure.RecommendedVersion

/**
 * Which app versions must or may update, from the app config: blacklisted version codes, the
 * minimum version and the recommended version.
 */
class AppVersionPolicy(
    private val minimumVersion: MinimumVersion,
    private val recommendedVersion: RecommendedVersion,
    private val blacklistedVersions: BlacklistedVersions,
) {
    fun isBlacklisted(versionCode: Int): Boolean = versionCode in blacklistedVersions.versionCodes

    fun blacklistText(): String = blacklistedVersions.notificationText

    fun mustUpdate(versionCode: Int): Boolean = versionCode < minimumVersion.versionCode

    fun mustUpdateVersion(): Int = minimumVersion.versionCode

    fun mustUpdateText(): String = minimumVersion.errorText

    fun hasUpdate(versionCode: Int): Boolean = versionCode < recommendedVersion.versionCode

    fun updateVersion(): Int = recommendedVersion.versionCode

    fun updateText(): String = recommendedVersion.notificationText

    companion object {
        /**
         * Reads the first app of the config, as the other config readers do; a config without apps
         * asks no version to update.
         */
        fun fromConfig(config: AppConfigResponse): AppVersionPolicy {
            val app = config.apps.apps.firstOrNull() ?: App()
            return AppVersionPolicy(app.minimumVersion, app.recommendedVersion, app.blacklistedVersions)
        }
    }
}
