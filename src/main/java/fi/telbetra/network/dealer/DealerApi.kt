/*
 * Declares one Retrofit endpoint that fetches checkout products as an RxJava Single, sending the
 * API key as a query parameter and the given value unchanged as the Authorization header.
 */
package fi.telbetra.network.dealer

import fi.telbetra.network.dealer.data.ProductsQueryResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

interface DealerApi {

    @GET("api/v1/checkout/products")
    @Headers("Content-Type: application/json")
    fun getProducts(
            @Query("apiKey") apiKey: String,
            @Header("Authorization") bearer: String
    ): Single<ProductsQueryResponse>
}
