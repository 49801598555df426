package com.zallavex.spns.client.android

/**
 * By default encryption is off and there is no public key.
 */
internal data class SPNSEncryptionConfigurationItem(override val enabled: Boolean = false, var publicKey: String? = null): SPNSConfigurationItem(enabled) {

    override fun toString(): String {
        return "SPNSEncryptionConfigurationItem(enabled=$enabled, publicKey=$publicKey)"
    }
}
