package app.network

import Ah.G_2

import Bh.h_2

import C9.e_2

import Ch.a_2

import Yg.z_2

import app.podcast.ClientConfig

import fi.telbetra.network.device.DeviceApi

object DeviceApiModule {
    fun getBaseUrl(pridarelEnv: ClientConfig): String = pridarelEnv.backendProfile.baseUrl

    fun createDeviceApi(
        indepthLoggingBasicOkHttpClient: z_2,
        gson: e_2,
        pridarelEnv: ClientConfig
    ): DeviceApi {
        // Built against backendProfile.apiUrl, not the baseUrl returned by getBaseUrl, so the two
        // can differ.
        return G_2.b_2()
            .d(pridarelEnv.backendProfile.apiUrl)
            .g(indepthLoggingBasicOkHttpClient)
            .a(h_2.d())
            .b(a_2.g(gson))
            .e()
            .b(DeviceApi::class.java)
    }
}
