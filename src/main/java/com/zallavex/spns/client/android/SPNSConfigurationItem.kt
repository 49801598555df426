package com.zallavex.spns.client.android

/**
 * Configuration feature flag, disabled by default; subclasses add further fields.
 */
open class SPNSConfigurationItem(
    open var isEnabled: Boolean = false
) {
}
