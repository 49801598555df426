package analyticsapi

import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The analytics collector that Richie listening events are also sent to.
 */
interface AnalyticsApi {
    @POST("events")
    fun sendEvents(@Body body: JsonObject): Observable<ResponseBody>
}
