package start

import android.app.Application
import android.content.Intent
import app.session.UserSession
import auth.AuthRepository
import auth.model.AuthenticationStatus
import fi.pridarel.syvolix.player.offline.SyvolixDownloadService
import fi.pridarel.syvolix.ui.SyvolixActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** A paid user's downloads: the subscription the stand-in does not grant, and the download service Android runs. */
object Offline {

    /**
     * The stand-in grants no subscription: gives the signed-in user's session an OVP token with a
     * subscriber's role, signed as the stand-in signs its tokens.
     */
    fun makePaid(activity: SyvolixActivity) {
        val account = activity.pridarelEnv.account as AuthRepository
        val session = account.fetchUserSession().blockingGet()
        val token = resigned(session.token) { it.replace("\"Registered_User\"", "\"Subscribed_User\"") }
        account.updateAuthStatus(AuthenticationStatus(account.fetchAccountToken().blockingGet(), UserSession(token, session.refreshToken)))
        assertTrue(account.fetchUserSession().blockingGet().isSubscribedNoAvod())
    }

    /** The token with its claims (JSON) changed, signed as the stand-in signs its tokens. */
    fun resigned(token: String, change: (String) -> String): String {
        val secret = Regex("\"signing_secret\"\\s*:\\s*\"([^\"]+)\"").find(
            BackendServer::class.java.getResource("/backend/accounts.json")!!.readText(),
        )!!.groupValues[1]
        val (header, payload) = token.split(".")
        val claims = change(String(Base64.getUrlDecoder().decode(payload)))
        val body = header + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }
        return body + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(body.toByteArray()))
    }

    /** Starts the download service for the intents the app sent it, as Android would. */
    class DownloadService(private val application: Application) {
        var service: SyvolixDownloadService? = null
        private var startId = 0
        val started = mutableListOf<Intent>()

        fun run() {
            while (true) {
                val intent = shadowOf(application).nextStartedService ?: break
                started += intent
                if (intent.component?.className == SyvolixDownloadService::class.java.name) {
                    (service ?: Robolectric.buildService(SyvolixDownloadService::class.java, intent).create().get().also { service = it })
                        .onStartCommand(intent, 0, ++startId)
                }
            }
        }

        /** True once the service has nothing left to download. */
        val idle: Boolean get() = service?.syvolixDownloadManager?.currentDownloads?.isEmpty() == true
    }
}
