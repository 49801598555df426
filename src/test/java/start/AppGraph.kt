package start

import androidx.test.core.app.ApplicationProvider
import auth.model.AuthenticationStatus
import auth.model.SanomaToken
import app.podcast.PodcastEpisode
import app.session.UserSession
import com.alrivik.syvolix.application.SyvolixApplication
import dagger.hilt.internal.GeneratedComponentManagerHolder
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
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

    /**
     * Signs in at the stand-in's sign-in service as its form and token calls do (an account without
     * a subscription) and stores the session, as the app's sign-in does.
     */
    fun signInAtStandIn(port: Int, email: String = "testi.kayttaja@example.com", password: String = "salasana1") {
        val base = "http://127.0.0.1:$port"
        val form = (URL("$base/v2/sso/kirjaudu").openConnection() as HttpURLConnection).apply {
            instanceFollowRedirects = false
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            outputStream.use { it.write("state=s&client=c&email=${URLEncoder.encode(email, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}".toByteArray()) }
        }
        val code = form.getHeaderField("Location").substringAfter("code=").substringBefore('&')
        val sso = JSONObject(URL("$base/v2/sso/token?code=$code&state=s").readText()).getString("accessToken")
        val ovp = (URL("$base/v2/token").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Authorization", "Bearer $sso")
            outputStream.close()
            JSONObject(inputStream.bufferedReader().readText()).getString("accessToken")
        }
        app.pridarelEnv.account.authenticationStatus = AuthenticationStatus(SanomaToken(sso, "refresh"), UserSession(ovp, "refresh"))
    }

    /** Stores a session whose tokens carry the role, as a sign-in does. */
    fun signIn(role: String) {
        val token = token(role)
        app.pridarelEnv.account.authenticationStatus = AuthenticationStatus(SanomaToken(token, "refresh"), UserSession(token, "refresh"))
    }

    /**
     * Releases the media sessions of services created so far (a session id is unique per process)
     * and forgets the driver's services, so that the next service or activity start makes its own.
     */
    fun releaseSessions() {
        val sessions = androidx.media3.session.MediaSession::class.java.getDeclaredField("SESSION_ID_TO_SESSION_MAP")
            .apply { isAccessible = true }.get(null) as Map<*, *>
        synchronized(sessions) { sessions.values.toList() }.forEach { (it as androidx.media3.session.MediaSession).release() }
        (AppDriver::class.java.getDeclaredField("services").apply { isAccessible = true }.get(AppDriver) as MutableMap<*, *>).clear()
    }

    /**
     * The player of the app's media session service, created as Android creates the service (its
     * graph injects the ExoPlayer with the ad loader and the audio logger).
     */
    fun servicePlayer(): androidx.media3.common.Player {
        // WorkManager is one per process: this test's application gets its own, with the
        // configuration the application provides (its worker factory). Robolectric's application
        // info names no process, for which WorkManager takes this for a secondary process.
        app.applicationInfo.processName = android.app.Application.getProcessName()
        androidx.work.impl.WorkManagerImpl.setDelegate(
            androidx.work.impl.TestWorkManagerImpl(
                app, app.workManagerConfiguration,
                androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(java.util.concurrent.Executors.newSingleThreadExecutor()),
            ),
        )
        releaseSessions()
        val service = org.robolectric.Robolectric.buildService(fi.pridarel.syvolix.player.SyvolixPlayerService::class.java).create().get()
        val session = service.javaClass.getDeclaredField("mediaSession").apply { isAccessible = true }.get(service)
        return (session as androidx.media3.session.MediaSession).player
    }

    /** An episode as the app reads it from the Richie feed (here the stand-in's), with the app's JSON reader. */
    fun episode(port: Int, id: String): PodcastEpisode {
        val json = URL("http://127.0.0.1:$port/books/feeds/v3/Examplemedia/podcast_episode/$id.json").readText()
        return PodcastEpisode(provided<com.google.gson.Gson>("jsonProvider").fromJson(json, fi.telbetra.network.richie.PodcastEpisodeResponse::class.java).data)
    }

    /**
     * The system reports a validated Wi-Fi network with internet to the callbacks registered for
     * it (the app's, WorkManager's network constraint), as Android does.
     */
    fun networkAvailable() {
        val connectivity = app.getSystemService(android.net.ConnectivityManager::class.java)
        val network = connectivity.activeNetwork ?: org.robolectric.shadows.ShadowNetwork.newInstance(1)
        val capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        org.robolectric.Shadows.shadowOf(capabilities).apply {
            addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
            for (c in listOf(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET, android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                android.net.NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, android.net.NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                android.net.NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) addCapability(c)
        }
        val shadow = org.robolectric.Shadows.shadowOf(connectivity)
        shadow.setNetworkCapabilities(network, capabilities)
        shadow.networkCallbacks.toList().forEach {
            it.onAvailable(network)
            it.onCapabilitiesChanged(network, capabilities)
        }
    }
}
