package network

import fi.pridarel.syvolix.player.model.FreewheelAds
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The ad server: one ad request, its URL built in full by FreewheelRepository.
 */
interface FreewheelAnalyticsApi {
    @GET
    suspend fun fetchAds(@Url url: String): FreewheelAds
}
