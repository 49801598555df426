/*
 * Builds the Retrofit DeviceApi client, with its base URL taken from the backend profile of the
 * given ClientConfig.
 */
package app.network

import retrofit2.Retrofit

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import com.google.gson.Gson

import retrofit2.converter.gson.GsonConverterFactory

import okhttp3.OkHttpClient

import app.podcast.ClientConfig

import fi.telbetra.network.device.DeviceApi

object DeviceApiModule {
    fun getBaseUrl(pridarelEnv: ClientConfig): String = pridarelEnv.backendProfile.deviceApiUrl

    fun createDeviceApi(
        indepthLoggingBasicOkHttpClient: OkHttpClient,
        gson: Gson,
        pridarelEnv: ClientConfig
    ): DeviceApi {
        // Calls return RxJava 2 types through the call adapter, and bodies are parsed with the
        // supplied Gson instance.
        return Retrofit.Builder()
            .baseUrl(pridarelEnv.backendProfile.deviceApiUrl)
            .client(indepthLoggingBasicOkHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(DeviceApi::class.java)
    }
}
