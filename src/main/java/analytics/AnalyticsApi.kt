package analytics

import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The analytics endpoint: the logger specification, the logger's event URLs and the RAC event
 * batches.
 */
interface AnalyticsApi {
    /** The logger specification, as JSON. */
    @GET("analytics/logger-specification")
    suspend fun fetchLoggerSpecification(): ResponseBody

    /** Calls one event URL built from the specification; a failed call throws. */
    @GET
    suspend fun send(@Url url: String)

    /** Posts one batch of RAC events. */
    @POST("analytics/events")
    fun sendEvents(@Body body: JsonObject): Observable<ResponseBody>
}
