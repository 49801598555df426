/*
 * Builds the media3 pieces a player needs from one context, cache and user agent: three
 * OkHttp-backed data source factories, a renderers factory and a track selector. All HTTP clients
 * come from one shared OkHttpClient.Builder limited to HTTP/1.1. The order of the init steps
 * matters because the last factory adds an interceptor to that shared builder itself.
 */
package fi.pridarel.syvolix.player

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import okhttp3.Protocol
import okhttp3.OkHttpClient
import android.content.Context
import app.podcast.ClientConfig
import java.util.Collections

class PlayerMediaFactory(
    context: Context,
    richieRepository: RichieRepository?,
    userAgentHeader: String,
    pridarelEnv: ClientConfig,
    cache: androidx.media3.datasource.cache.Cache,
) {
    val context: Context
    private val cache: androidx.media3.datasource.cache.Cache
    private val cacheBuilder: androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection.Factory
    private val okHttpBuilder: OkHttpClient.Builder
    private val playerBuilder: DefaultTrackSelector.Parameters
    val cacheDataSourceFactory: androidx.media3.datasource.okhttp.OkHttpDataSource.Factory
    val cacheWriteSinkFactory: androidx.media3.datasource.cache.CacheDataSource.Factory
    val cacheStreamingFactory: androidx.media3.datasource.okhttp.OkHttpDataSource.Factory
    private val databaseProvider: androidx.media3.exoplayer.DefaultRenderersFactory
    private val mediaSourceFactory: DefaultTrackSelector

    init {
        this.context = context
        this.cache = cache
        cacheBuilder = androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection.Factory()
        // Shared and mutable: clients built from it before the streaming factory adds
        // SampleBookInterceptor carry no interceptor, and any built after that carry it.
        okHttpBuilder = OkHttpClient.Builder()
            .protocols(Collections.singletonList(Protocol.HTTP_1_1))

        // Track selection is not limited to the audio channel counts the device reports it can
        // play.
        playerBuilder = DefaultTrackSelector.Parameters.Builder(context)
            .setConstrainAudioChannelCountToDeviceCapabilities(false)
            .build()
        cacheDataSourceFactory = androidx.media3.datasource.okhttp.OkHttpDataSource.Factory(
            okHttpBuilder
                .build()
        )
            .setUserAgent(userAgentHeader)
        // Reads from the cache but writes nothing to it, since the write sink factory is null.
        // Cache misses go to an OkHttp client copied through newBuilder, so its interceptor stays
        // off the shared builder. richieRepository must be non-null here or construction throws
        // NullPointerException.
        cacheWriteSinkFactory = androidx.media3.datasource.cache.CacheDataSource.Factory()
            .setCache(cache)
            .setCacheWriteDataSinkFactory(null)
            .setUpstreamDataSourceFactory(
                androidx.media3.datasource.okhttp.OkHttpDataSource.Factory(
                    okHttpBuilder.build().newBuilder()
                        .addInterceptor(SampleBookInterceptor(richieRepository!!, pridarelEnv))
                        .build()
                )
            )
            .setCacheWriteDataSinkFactory(null)
        cacheStreamingFactory = androidx.media3.datasource.okhttp.OkHttpDataSource.Factory(
            okHttpBuilder
                .addInterceptor(SampleBookInterceptor(richieRepository, pridarelEnv))
                .build()
        )
            .setUserAgent(userAgentHeader)
        databaseProvider = androidx.media3.exoplayer.DefaultRenderersFactory(context)
        mediaSourceFactory = DefaultTrackSelector(context, playerBuilder, cacheBuilder)
    }
}
