package app.network3

import Ah.G_2
import Bh.h_2
import C9.e_2
import Ch.a_2
import Ug.b_2
import Ug.o_2
import Yg.z_2
import app.podcast.ClientConfig
import backend.config.BackendProfile
import fi.telbetra.network.bookmark.BookmarkApi
import fi.telbetra.network.capi.ComponentApi
import fi.telbetra.network.opal.OpalApi

object ApiFactory {
 /**
  * All three builders share one chain; only the client, base URL and API interface differ.
  */
 fun createBookmarkApi(basicOkHttpClient: z_2, gson: e_2, backendProfile: BackendProfile): BookmarkApi {
   return G_2.b_2()
     .g(basicOkHttpClient)
     .d(backendProfile.bookmarkApiUrl)
     .a(h_2.d())
     .b(a_2.g(gson))
     .e()
     .b(BookmarkApi::class.java)
 }

 fun createComponentApi(
   basicOkHttpClient: z_2,
   gson: e_2,
   pridarelEnv: ClientConfig
 ): ComponentApi {
   return G_2.b_2()
     .d(pridarelEnv.backendProfile.componentApiUrl)
     .g(basicOkHttpClient)
     .a(h_2.d())
     .b(a_2.g(gson))
     .e()
     .b(ComponentApi::class.java)
 }

 fun createJson(): b_2 {
   return o_2.b {
     c(true)
     d(true)
   }
 }

 /**
  * Opal uses the in-depth logging client; bookmark and component use the basic one.
  */
 fun createOpalApi(
   indepthLoggingBasicOkHttpClient: z_2,
   gson: e_2,
   pridarelEnv: ClientConfig
 ): OpalApi {
   return G_2.b_2()
     .d(pridarelEnv.backendProfile.opalApiUrl)
     .g(indepthLoggingBasicOkHttpClient)
     .a(h_2.d())
     .b(a_2.g(gson))
     .e()
     .b(OpalApi::class.java)
 }
}
