/*
 * Holds one inbox message as a serializable record whose identity is its requestId alone. equals
 * and hashCode ignore every other field, so two items with the same id but different flags or text
 * compare equal, which list lookups such as indexOf and contains rely on.
 */
package com.zallavex.spns.client.android

import java.io.Serializable
import java.net.URL
import java.util.Date

data class SPNSInboxItem internal constructor(
    var requestId: Long = 0L,
    var timestamp: Date? = null,
    var expiry: Date? = null,
    var title: String? = null,
    var text: String? = null,
    var iconUrl: URL? = null,
    var zipUrl: URL? = null,
    var extractedUrl: URL? = null,
    var format: SPNSInboxItemFormat? = null,
    var isPopup: Boolean = false,
    var isRetain: Boolean = false,
    var isKeepForever: Boolean = false,
    var isRead: Boolean = false,
    var priority: SPNSInboxItemPriority? = null,
    var extra: Map<String?, Serializable?>? = null
) : Serializable {

    /**
     * An item counts as having HTML content whenever a zip URL is set, whatever its format.
     */
    fun hasHtmlContent(): Boolean = zipUrl != null

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is SPNSInboxItem)
            return false
        return requestId == other.requestId
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + requestId.hashCode()
        return result
    }

    companion object {
        private const val serialVersionUID: Long = 1251979338868423680L
    }
}
