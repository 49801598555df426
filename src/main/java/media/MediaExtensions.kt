package media

import android.os.Bundle
import androidx.media3.common.MediaMetadata
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import app.content.model.Progress
import app.seek.isSample
import app.seek.progressOf
import com.google.common.util.concurrent.ListenableFuture

/**
 * A paywalled item plays only its sample until the user subscribes.
 */
fun MediaMetadata.isPaywalled(): Boolean = isSample()

fun MediaMetadata.isPodcast(): Boolean = mediaType == MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE

fun MediaMetadata.isRadio(): Boolean = mediaType == MediaMetadata.MEDIA_TYPE_RADIO_STATION

fun MediaController.progress(): Progress = progressOf(this)

/**
 * Sends the player service one of its custom commands, with its arguments in [args].
 */
fun MediaController.sendCommand(action: String, args: Bundle): ListenableFuture<SessionResult> =
    sendCustomCommand(SessionCommand(action, args), Bundle())
