/*
 * Bridge exposed to page JavaScript that parses JSON messages by their action field and starts
 * native Facebook or Google token fetching through the constructor callbacks. Unknown actions are
 * only logged.
 */
package fi.pridarel.authentication.views.sacu

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import timber.log.Timber

class SacuWebInterface(
    private val onFacebookAuthStarted: () -> Unit,
    private val onGoogleAuthStarted: () -> Unit
) {

    /**
     * Extra fields in the page's messages are skipped instead of failing the parse.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @JavascriptInterface
    fun postMessage(jsonMessage: String) {
        Timber.d("OnAction: $jsonMessage")
        // Malformed JSON or a missing action ends in onFailure instead of throwing out of the
        // bridge call.
        runCatching {
            val parsedMessage = json.decodeFromString<Message>(jsonMessage)
            when(parsedMessage.action) {
                "startNativeFacebookTokenFetching" -> onFacebookAuthStarted()
                "startNativeGoogleTokenFetching" -> onGoogleAuthStarted()
                else -> Timber.d("Unknown message.")
            }
        }.onFailure {
            Timber.e(it, "Parsing Message failed.")
        }
    }

    @Serializable @Keep
    private data class Message(
        val action: String
    )

    companion object
}
