package start

import androidx.test.core.app.ApplicationProvider
import auth.model.AuthenticationStatus
import auth.model.SanomaToken
import app.podcast.PodcastEpisode
import app.session.UserSession
import com.alrivik.syvolix.application.SyvolixApplication
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.net.URL
import java.util.Base64
import dagger.internal.Provider

/**
 * The objects of the application's own graph (app.storage.AppComponent) as its providers hand
 * them to the program, and a signed-in session made here.
 */
object AppGraph {
    val app: SyvolixApplication get() = ApplicationProvider.getApplicationContext()

    private val component: Any get() = (app as GeneratedComponentManagerHolder).generatedComponent()

    /** What the singleton component's provider method of that name returns. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(method: String): T {
        val m = component.javaClass.getDeclaredMethod(method).apply { isAccessible = true }
        return m.invoke(component) as T
    }

    /** What the singleton component's provider field of that name gives. */
    @Suppress("UNCHECKED_CAST")
    fun <T> provided(field: String): T {
        val f = component.javaClass.getDeclaredField(field).apply { isAccessible = true }
        return (f.get(component) as Provider<T>).get()
    }

    /** A token as the sign-in service would issue it, with the given role (unsigned: the app does not check signatures). */
    fun token(role: String): String {
        fun part(json: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(json.toByteArray())
        val exp = System.currentTimeMillis() / 1000 + 3600
        return part("""{"alg":"none","typ":"JWT"}""") + "." +
            part("""{"sub":"test-user","userId":"test-user","role":"$role","exp":$exp}""") + ".test"
    }

    /** Stores a session whose tokens carry the role, as a sign-in does. */
    fun signIn(role: String) {
        val token = token(role)
        app.pridarelEnv.account.authenticationStatus = AuthenticationStatus(SanomaToken(token, "refresh"), UserSession(token, "refresh"))
    }

    /**
     * The player of the app's media session service, created as Android creates the service (its
     * graph injects the ExoPlayer with the ad loader and the audio logger).
     */
    fun servicePlayer(): androidx.media3.common.Player {
        AppDriver.bindSessionServices()
        val service = AppDriver.service(fi.pridarel.syvolix.player.SyvolixPlayerService::class.java.name)!!
        val session = service.javaClass.getDeclaredField("mediaSession").apply { isAccessible = true }.get(service)
        return (session as androidx.media3.session.MediaSession).player
    }

    /** An episode as the app reads it from the Richie feed (here the stand-in's), with the app's JSON reader. */
    fun episode(port: Int, id: String): PodcastEpisode {
        val json = URL("http://127.0.0.1:$port/books/feeds/v3/Examplemedia/podcast_episode/$id.json").readText()
        return PodcastEpisode(provided<com.google.gson.Gson>("jsonProvider").fromJson(json, fi.telbetra.network.richie.PodcastEpisodeResponse::class.java).data)
    }
}
