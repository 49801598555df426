/*
 * Builds the HTTP pieces: the header interceptors, the Gson instance with custom deserializers,
 * and Retrofit services for the video analytics backend, the playlist API and the Richie API. Each
 * Retrofit service is created from an OkHttpClient the caller supplies, together with an RxJava2
 * call adapter and a Gson converter. The backend and Richie services use the Gson from createGson,
 * while the playlist service uses a default Gson. Base URLs come from BackendProfile or
 * ClientConfig, except for the Richie API, whose base URL is chosen inside createRichieApi.
 */
package app.di

import network.FreewheelAnalyticsApi as BackendService
import app.podcast.ClientConfig
import backend.config.BackendProfile
import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import fi.telbetra.network.capi.CapiV2ContentClass
import fi.telbetra.network.capi.DateTimeSerializer
import fi.telbetra.network.capi.capiV2ContentDeserializer
import fi.telbetra.network.dealer.data.CardsSetupResponseData
import fi.telbetra.network.dealer.data.cardSetupResponseDataDeserializer
import fi.telbetra.network.dealer2.data.CapiPaywallResponse
import fi.telbetra.network.dealer2.data.capiPaywallResponseDeserializer
import fi.telbetra.network.dealer2.data.CapiUserLimitResponse
import fi.telbetra.network.dealer2.data.userLimitDeserializer
import fi.telbetra.network.dealer2.data.DealerStatusResponse
import fi.telbetra.network.dealer2.data.dealerStatusResponseDeserializer
import fi.telbetra.network.history.HistoryItemBody
import fi.telbetra.network.history.historyItemDeserializer
import fi.telbetra.network.mcc.v1.DrmResponse
import fi.telbetra.network.mcc.v1.drmResponseDeserializer
import fi.telbetra.network.mcc.v1.MccResponse
import fi.telbetra.network.mcc.v1.mccResponseDeserializer
import fi.telbetra.network.playlist.PlaylistApi
import fi.telbetra.network.richie.RichieApi
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory as CallAdapterFactories
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import org.joda.time.DateTime

class NetworkModule {

    fun getAppName() = "syvolix"

    /**
     * Reads the platform type from the environment options, which is used as the X-UA header
     * value.
     */
    private fun getPlatformVariant(pridarelEnv: ClientConfig) = pridarelEnv.envOptions.getPlatformType().value

    fun getPlatformName() = "android"

    fun getPlatform(context: Context): String = "android"

    /**
     * Returns an empty array, so no extra interceptors are contributed from here.
     */
    fun getInterceptors(context: Context): Array<Interceptor> {
        return arrayOf<Interceptor>()
    }

    /**
     * header() replaces any existing value with the same name. Both values are computed again for
     * every request, not once when the interceptor is created.
     */
    fun createHeaderInterceptor(pridarelEnv: ClientConfig): Interceptor =
        Interceptor {
            it.proceed(
                it.request()
                    .newBuilder()
                    .header("User-Agent", UserAgent.getUserAgent())
                    .header("X-UA", getPlatformVariant(pridarelEnv))
                    .build()
            )
        }

    /**
     * Like createHeaderInterceptor, but sets only User-Agent and needs no environment.
     */
    fun createUserAgentInterceptor(): Interceptor =
        Interceptor {
            it.proceed(
                it.request().newBuilder().header("User-Agent", UserAgent.getUserAgent()).build()
            )
        }

    fun createBackendService(
        basicOkHttpClient: OkHttpClient,
        gson: Gson,
        backendProfile: BackendProfile
    ): BackendService = Retrofit.Builder()
        .client(basicOkHttpClient)
        .baseUrl(backendProfile.videoAnalyticsConfigUrl)
        .addCallAdapterFactory(CallAdapterFactories.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(BackendService::class.java)

    /**
     * Each registered adapter handles only its exact class, so subclasses of these types fall back
     * to Gson's default reflection.
     */
    fun createGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(CapiV2ContentClass::class.java, capiV2ContentDeserializer)
            .registerTypeAdapter(CapiUserLimitResponse::class.java, userLimitDeserializer)
            .registerTypeAdapter(CapiPaywallResponse::class.java, capiPaywallResponseDeserializer)
            .registerTypeAdapter(DealerStatusResponse::class.java, dealerStatusResponseDeserializer)
            .registerTypeAdapter(CardsSetupResponseData::class.java, cardSetupResponseDataDeserializer)
            .registerTypeAdapter(DrmResponse::class.java, drmResponseDeserializer)
            .registerTypeAdapter(MccResponse::class.java, mccResponseDeserializer)
            .registerTypeAdapter(HistoryItemBody::class.java, historyItemDeserializer)
            .registerTypeAdapter(DateTime::class.java, DateTimeSerializer())
            .create()
    }

    /**
     * Uses a plain GsonBuilder().create(), so the custom deserializers and the DateTime serializer
     * from createGson do not apply to playlist responses.
     */
    fun createPlaylistApi(
        pridarelEnv: ClientConfig,
        basicOkHttpClient: OkHttpClient
    ): PlaylistApi = Retrofit.Builder()
        .baseUrl(pridarelEnv.backendProfile.playlistApiUrl)
        .client(basicOkHttpClient)
        .addCallAdapterFactory(CallAdapterFactories.create())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        .build()
        .create(PlaylistApi::class.java)

    fun createRichieApi(basicOkHttpClient: OkHttpClient, gson: Gson): RichieApi = Retrofit.Builder()
        .baseUrl(backend.config.BackendProfiles.standInAddress()?.let { (host, port) -> "http://$host:$port/" } ?: "https://appdata.richie.fi/")
        .client(basicOkHttpClient)
        .addCallAdapterFactory(CallAdapterFactories.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(RichieApi::class.java)
}
