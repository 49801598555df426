/*
 * Builds Retrofit interfaces for three backend APIs, plus a lenient kotlinx Json parser. Each
 * Retrofit instance takes its base URL from a backend profile. Its call adapter lets interface
 * methods return RxJava 2 types, and its converter decodes bodies with the Gson passed in. The
 * Json instance is built separately and isn't used by these builders.
 */
package app.network3

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.google.gson.Gson
import retrofit2.converter.gson.GsonConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import app.podcast.ClientConfig
import backend.config.BackendProfile
import fi.telbetra.network.bookmark.BookmarkApi
import fi.telbetra.network.capi.ComponentApi
import fi.telbetra.network.opal.OpalApi

object ApiFactory {
 /**
  * This API takes the profile directly, while the other two read it from the client config.
  * Retrofit rejects a base URL whose path doesn't end in a slash.
  */
 fun createBookmarkApi(basicOkHttpClient: OkHttpClient, gson: Gson, backendProfile: BackendProfile): BookmarkApi {
   return Retrofit.Builder()
     .client(basicOkHttpClient)
     .baseUrl(backendProfile.bookmarkApiUrl)
     .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
     .addConverterFactory(GsonConverterFactory.create(gson))
     .build()
     .create(BookmarkApi::class.java)
 }

 fun createComponentApi(
   basicOkHttpClient: OkHttpClient,
   gson: Gson,
   pridarelEnv: ClientConfig
 ): ComponentApi {
   return Retrofit.Builder()
     .baseUrl(pridarelEnv.backendProfile.componentApiUrl)
     .client(basicOkHttpClient)
     .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
     .addConverterFactory(GsonConverterFactory.create(gson))
     .build()
     .create(ComponentApi::class.java)
 }

 /**
  * Unknown keys are skipped instead of failing decoding, and lenient mode accepts loosely
  * formatted input.
  */
 fun createJson(): Json {
   return Json {
     ignoreUnknownKeys = true
     isLenient = true
   }
 }

 /**
  * This is the only API here built on the in-depth logging client.
  */
 fun createOpalApi(
   indepthLoggingBasicOkHttpClient: OkHttpClient,
   gson: Gson,
   pridarelEnv: ClientConfig
 ): OpalApi {
   return Retrofit.Builder()
     .baseUrl(pridarelEnv.backendProfile.opalApiUrl)
     .client(indepthLoggingBasicOkHttpClient)
     .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
     .addConverterFactory(GsonConverterFactory.create(gson))
     .build()
     .create(OpalApi::class.java)
 }
}
