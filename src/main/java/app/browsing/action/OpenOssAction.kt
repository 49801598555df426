package app.browsing.action

/**
 * Opens the open source licences page: the navigator's [OpenLicenses].
 */
typealias OpenOssAction = OpenLicenses
