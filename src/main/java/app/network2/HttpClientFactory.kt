/*
 * Builds OkHttpClients that differ in disk caching and in where interceptors sit in OkHttp's
 * chain. Application interceptors run once per call above the cache, while network interceptors
 * run on each actual network request. Caller-supplied debug interceptors are added last, as
 * application interceptors, in every client built here.
 */
package app.network2

import android.content.Context
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Factory for creating various OkHttpClient instances with preconfigured interceptors
 * and configurations.
 */
object HttpClientFactory {

    fun createCachedClient(
        applicationContext: Context,
        userAgentInterceptor: Interceptor,
        debugInterceptors: Array<Interceptor>
    ): OkHttpClient {
        val cache = File(applicationContext.cacheDir, "http")

        return with(OkHttpClient.Builder()) {
            cache(Cache(cache, 2097152L)) // 2 MiB
            addInterceptor(userAgentInterceptor)
            for (interceptor in debugInterceptors) {
                addInterceptor(interceptor)
            }
            build()
        }
    }

    fun createClient(
        userAgentInterceptor: Interceptor,
        debugInterceptors: Array<Interceptor>
    ): OkHttpClient =
        OkHttpClient.Builder().run {
            // Here the user agent is a network interceptor, so redirects and retries also carry
            // it.
            addNetworkInterceptor(userAgentInterceptor)
            for (interceptor in debugInterceptors) {
                addInterceptor(interceptor)
            }
            build()
        }

    fun createCacheControlInterceptor(): Interceptor {
        val cacheControl = CacheControl.Builder()
            .maxAge(1, TimeUnit.MINUTES)
            .build()

        // Replaces whatever Cache-Control the server sent with "max-age=60" on every response
        // passing through.
        return Interceptor { chain ->
            val request = chain.request()

            // Only the response is rewritten. OkHttp's cache sees the new max-age only if this
            // interceptor is added with addNetworkInterceptor, since application interceptors run
            // above the cache.
            chain
                .proceed(request)
                .newBuilder()
                .header(name = "Cache-Control", value = cacheControl.toString())
                .build()
        }
    }

    fun createDefaultClient(
        userAgentInterceptor: Interceptor,
        debugInterceptors: Array<Interceptor>
    ): OkHttpClient {
        return OkHttpClient.Builder().run {
            addNetworkInterceptor(userAgentInterceptor)

            for (interceptor in debugInterceptors) {
                addInterceptor(interceptor)
            }

            build()
        }
    }

    fun createSsoClient(
        userAgentInterceptor: Interceptor,
        debugInterceptors: Array<Interceptor>
    ): OkHttpClient {
        return OkHttpClient.Builder().run {
            addNetworkInterceptor(userAgentInterceptor)
            // As a network interceptor, it sees the raw redirect before OkHttp follows it. With
            // Location removed there is no target to follow, so the 3xx response reaches the
            // caller.
            addNetworkInterceptor(InterceptorWrapper(function = SsoRedirectInterceptor))

            for (interceptor in debugInterceptors) {
                addInterceptor(interceptor)
            }

            build()
        }
    }

    fun createNetworkCachedClient(
        applicationContext: Context,
        interceptor: Interceptor,
        networkInterceptor: Interceptor,
        debugInterceptors: Array<Interceptor>
    ): OkHttpClient =
        OkHttpClient.Builder().run {
            // Uses a directory separate from createCachedClient's "http", each capped at 2097152
            // bytes, so the two caches never share files.
            cache(Cache(File(applicationContext.cacheDir, "network_http"), 2097152L)) // 2 MiB
            addInterceptor(interceptor)
            addNetworkInterceptor(networkInterceptor)

            for (item in debugInterceptors) {
                addInterceptor(item)
            }

            build()
        }
}
