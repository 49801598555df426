/*
 * Builds the server URLs that API calls use. Regular and ping addresses come from a built-in host
 * unless the preferences hold a non-empty custom server, and a given path is joined on by plain
 * string concatenation. The configuration URL works the same way, but it falls back only when the
 * custom value is null. One instance is cached per process, so the preferences passed to the first
 * getInstance call are the ones every later caller gets.
 */
package com.zallavex.spns.client.android

import android.net.Uri
import android.text.TextUtils

internal class SPNSApiHelper private constructor(private val preferences: SPNSGlobalPreferences) {
    val baseUrl: String
        get() = getUrl(null)

    fun getUrl(path: String?): String {
        return getUrl(false, path)
    }

    fun getPingUrl(path: String?): String {
        return getUrl(true, path)
    }

    val configurationUrl: Uri
        get() {
            val customConfigurationServer = preferences.customConfigurationServer
            // Only null triggers the fallback here, so a stored empty string is parsed as the
            // configuration URL.
            return Uri.parse(customConfigurationServer ?: "https://config.push-notifications.example/configurations/")
        }

    private fun getUrl(usePingApi: Boolean, path: String?): String {
        val server: String = getUrlForRequest(usePingApi, preferences.customServer, preferences.customPingServer)
        return if (!TextUtils.isEmpty(path)) {
            server + path
        } else {
            server
        }
    }

    private fun getBaseUrlForRequest(liveServer: String, customServer: String?): String {
        return (if (customServer.isNullOrEmpty()) {
            liveServer
        } else customServer)
    }

    private fun getUrlForRequest(usePingApi: Boolean, customServer: String?, customPingServer: String?): String {
        return if (usePingApi) {
            getBaseUrlForRequest("https://ping.push-notifications.example/api/", customPingServer)
        } else {
            getBaseUrlForRequest("https://api.push-notifications.example/api/", customServer)
        }
    }
    companion object {
        private var sInstance: SPNSApiHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(preferences: SPNSGlobalPreferences): SPNSApiHelper {
            return sInstance ?: synchronized(this) {
                sInstance ?: run {
                    val instance = SPNSApiHelper(preferences)
                    sInstance = instance
                    instance
                }
            }
        }
    }
}
