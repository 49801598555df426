/*
 * Declares the Retrofit endpoints of the dealer v2 service. Each call sends the apiKey as a query
 * parameter and passes the bearer string unchanged as the Authorization header.
 */
package fi.telbetra.network.dealer2

import fi.telbetra.network.dealer2.data.CheckoutInAppRequestBody
import fi.telbetra.network.dealer2.data.CheckoutRequestBody
import fi.telbetra.network.dealer2.data.CheckoutResponse
import fi.telbetra.network.dealer2.data.DealerStatusResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface DealerApi {

    @GET("api/v2/status/me")
    fun getStatus(
        @Query("apiKey") apiKey: String,
        @Header("Authorization") bearer: String
    ): Single<DealerStatusResponse>

    @POST("api/v2/checkout")
    fun doCheckout(
        @Query("apiKey") apiKey: String,
        @Header("Authorization") bearer: String,
        @Body body: CheckoutRequestBody
    ): Single<CheckoutResponse>

    /**
     * This call is a suspend function that returns the parsed body directly, so it runs in a
     * coroutine and throws on failure instead of signalling through a Single.
     */
    @POST("api/v2/inapp/checkout")
    suspend fun checkoutInApp(
        @Query("apiKey") apiKey: String,
        @Header("Authorization") bearer: String,
        @Body body: CheckoutInAppRequestBody
    ): CheckoutResponse
}
