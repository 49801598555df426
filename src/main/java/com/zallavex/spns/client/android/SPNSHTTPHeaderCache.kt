/*
 * Serializable record pairing a URL with its response header fields and the time of its last
 * request.
 */
package com.zallavex.spns.client.android

import androidx.annotation.Keep
import java.io.Serializable
import java.util.Date

// Cache for http header
@Keep
data class SPNSHTTPHeaderCache(

        var url: String? = null,
        var headerFields: Map<String, List<String>>? = null,
        var lastRequestTime: Date? = null
) : Serializable {

    /**
     * Equality looks only at url, so entries with the same url but different headers or times are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is SPNSHTTPHeaderCache && other.url == url
    }

    /**
     * Hashes url alone, which keeps it consistent with equals; a null url hashes to 0.
     */
    override fun hashCode(): Int {
        return url?.hashCode() ?: 0
    }

    companion object {
        private const val serialVersionUID = 8677250745296152379L
    }
}
