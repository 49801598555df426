/*
 * Adds HTTP caching to API calls. After a response, its headers and the current time are saved per
 * URL in preferences. Before a request, the cached item is returned while the saved Cache-Control
 * max-age has not run out. Otherwise, if a cached item exists, the saved ETag is sent as
 * If-None-Match.
 */
package com.zallavex.spns.client.android

import android.content.Context

import java.util.Collections
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * The base class for the API calls which retrieve information that might be cached until the
 * data becomes stale.
 */
abstract class SPNSCachingApiCall<T>(context: Context, preferences: SPNSGlobalPreferences) : SPNSApiCall<T>(context, preferences) {
    protected abstract val cachedResultItem: T?
    private fun findCacheAge(cacheControlHeader: String): String? {
        // Takes the first max-age match, so "no-cache, max-age=300" yields "300".
        val matcher = Pattern.compile("max-age=(\\d+)").matcher(cacheControlHeader)
        return if (matcher.find() && matcher.groupCount() > 0) {
            matcher.group(1)
        } else {
            null
        }
    }

    override fun getCachedResult(url: String?): T? {
        val headerCache = preferences.getSPNSHTTPHeaderCache(url) ?: return null
        val cacheControlHeader = headerCache.headerFields.getHeader(KEY_HEADER_CACHE_CONTROL)
        if (cacheControlHeader.isNullOrEmpty()) {
            return null
        }
        val maxAgeString = findCacheAge(cacheControlHeader)
        // A header without max-age gives -1, which fails the maxAge > 0 test below, so nothing is
        // served from the cache.
        val maxAge = if (maxAgeString.isNullOrEmpty()) -1L else maxAgeString.toLong()
        val now = Date()
        val lastRequestTime = headerCache.lastRequestTime
        // For example, with max-age=60 and a last request 45 s ago, 45000 <= 60000 returns the
        // cached item. At exactly 60000 ms it is still served, and at 60001 ms it is not.
        return if (lastRequestTime != null && maxAge > 0 && now.time - lastRequestTime.time <= TimeUnit.SECONDS.toMillis(maxAge)) {
            cachedResultItem
        } else {
            null
        }
    }

    override fun parseHeaders(url: String?, headerFields: Map<String, List<String>>?) {
        if (url.isNullOrEmpty() || headerFields.isNullOrEmpty()) {
            return
        }
        // The header map is copied so that later changes to the connection's map cannot alter the
        // cache. The timestamp is taken when the headers are parsed.
        val cache = SPNSHTTPHeaderCache(url, LinkedHashMap(headerFields), Date())
        preferences.setSPNSHTTPHeaderCache(cache)
    }

    override fun provideAdditionalHeaders(url: String?): Map<String, String>? {
        val headerCache: SPNSHTTPHeaderCache? = preferences.getSPNSHTTPHeaderCache(url)
        // The conditional header is sent only when a cached item exists to fall back on if the
        // server answers that the content has not changed.
        if (headerCache == null || cachedResultItem == null) {
            return null
        }
        val eTag = headerCache.headerFields.getHeader(KEY_HEADER_ETAG)
        if (eTag.isNullOrEmpty()) {
            return null
        }
        return Collections.singletonMap("If-None-Match", eTag)
    }

    companion object {
        private const val KEY_HEADER_CACHE_CONTROL = "Cache-Control"
        private const val KEY_HEADER_ETAG = "ETag"
    }
}
