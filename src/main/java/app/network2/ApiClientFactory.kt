/*
 * Builds Retrofit service proxies for five backends. Each one uses a caller-supplied OkHttpClient,
 * a base URL from the ClientConfig backend profile, and a Gson converter. The factories differ in
 * which Rx call adapters they register, which decides the return types their service interfaces
 * may declare. They also differ in whether they use the injected Gson or a default one.
 */
package app.network2

import app.podcast.ClientConfig
import com.google.gson.Gson
import fi.telbetra.network.dealer2.DealerApi
import fi.telbetra.network.history.HistoryApiV2
import fi.telbetra.network.mcc.v2.MccApiV2
import fi.telbetra.network.ovpauth.OVPAuthApi
import fi.telbetra.network.structure.StructureApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Creates REST clients, e.g. backends.
 */
object ApiClientFactory {

    /**
     * Registers both the RxJava 3 and RxJava 2 adapters, so DealerApi methods may return types
     * from either library; Retrofit tries adapters in registration order.
     */
    fun dealerApi(
        indepthLoggingBasicOkHttpClient: OkHttpClient,
        gson: Gson,
        pridarelEnv: ClientConfig
    ): DealerApi =
        Retrofit.Builder()
            .client(indepthLoggingBasicOkHttpClient)
            .baseUrl(pridarelEnv.backendProfile.dealerApiUrl)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(DealerApi::class.java)

    /**
     * Registers only the RxJava 3 adapter, so Retrofit rejects RxJava 2 return types on this
     * service.
     */
    fun historyApi(
        basicOkHttpClient: OkHttpClient,
        gson: Gson,
        pridarelEnv: ClientConfig
    ): HistoryApiV2 =
        Retrofit.Builder()
            .baseUrl(pridarelEnv.backendProfile.historyApiUrl)
            .client(basicOkHttpClient)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(HistoryApiV2::class.java)

    /**
     * No call adapter is added, so MccApiV2 methods cannot return Rx types.
     */
    fun mccApi(
        client: OkHttpClient,
        gson: Gson,
        pridarelEnv: ClientConfig
    ): MccApiV2 =
        Retrofit.Builder()
            .baseUrl(pridarelEnv.backendProfile.mccApiUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(MccApiV2::class.java)

    fun ovpAuthApi(
        ovpAuthApiHttpClient: OkHttpClient,
        gson: Gson,
        pridarelEnv: ClientConfig
    ): OVPAuthApi =
        Retrofit.Builder()
            .baseUrl(pridarelEnv.backendProfile.ovpAuthApiUrl)
            .client(ovpAuthApiHttpClient)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(OVPAuthApi::class.java)

    /**
     * Uses GsonConverterFactory.create() with a fresh default Gson rather than an injected one, so
     * custom adapters registered on a shared Gson do not apply here.
     */
    fun structureApi(
        structureOkHttpClient: OkHttpClient,
        pridarelEnv: ClientConfig
    ): StructureApi =
        Retrofit.Builder()
            .baseUrl(pridarelEnv.backendProfile.structureApiUrl)
            .client(structureOkHttpClient)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(StructureApi::class.java)
}
