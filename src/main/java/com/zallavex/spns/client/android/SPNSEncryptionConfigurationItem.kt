/*
 * Encryption configuration item: an enabled flag plus an optional public key string, both shown by
 * toString.
 */
package com.zallavex.spns.client.android

data class SPNSEncryptionConfigurationItem(override var isEnabled: Boolean = false, var publicKey: String? = null): SPNSConfigurationItem(isEnabled) {

    override fun toString(): String {
        return "SPNSEncryptionConfigurationItem(enabled=$isEnabled, publicKey=$publicKey)"
    }
}
