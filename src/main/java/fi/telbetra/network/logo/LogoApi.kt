/*
 * Fetches all icons from /api/icons, as an RxJava Single or via suspend.
 */
package fi.telbetra.network.logo

import retrofit2.http.GET

import io.reactivex.Single

interface LogoApi {
    @GET("/api/icons")
    fun getLogos(): Single<LogoResponse>

    @GET("/api/icons")
    suspend fun getLogosSuspend(): LogoResponse
}
