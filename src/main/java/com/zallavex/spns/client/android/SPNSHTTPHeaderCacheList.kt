/*
 * Serializable ArrayList of header cache entries. Its lookup and removal overrides delegate to
 * ArrayList unchanged, so they match entries through SPNSHTTPHeaderCache.equals.
 */
package com.zallavex.spns.client.android

import androidx.annotation.Keep

@Keep
class SPNSHTTPHeaderCacheList : ArrayList<SPNSHTTPHeaderCache>() {

    /**
     * Matching is by url only, so a probe built with just url set finds or removes the first
     * stored entry with that url.
     */
    override fun contains(element: SPNSHTTPHeaderCache): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: SPNSHTTPHeaderCache): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: SPNSHTTPHeaderCache): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: SPNSHTTPHeaderCache): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): SPNSHTTPHeaderCache {
        return super.removeAt(index)
    }

    companion object {
        private const val serialVersionUID = -5251845405705240967L
    }
}
