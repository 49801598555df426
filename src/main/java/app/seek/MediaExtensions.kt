/*
 * Small Media3 extension helpers that read custom flags from metadata extras and send custom
 * session commands. The metadata getters return defaults when extras are missing. The command
 * helpers wrap a key and a Bundle into a SessionCommand and pass an empty arguments Bundle.
 */
package app.seek

import android.os.Bundle
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata

fun MediaMetadata.getSeriesId(): String {
    // A missing extras Bundle or key gives the text "null" here, because toString on a null
    // String? yields that string.
    return extras?.getString("seriesId").toString()
}

fun MediaItem.hasPendingSession(): Boolean {
    // Any non-null search query counts, even an empty one.
    return this.requestMetadata.searchQuery != null
}

// Sends the command to every connected controller and reports success right away
fun MediaSession.broadcastCustomCommand(key: String, value: Bundle): ListenableFuture<SessionResult> {
    // The futures for each controller are dropped, so the returned result never reflects any
    // controller's reply.
    connectedControllers.forEach { controller ->
        sendCustomCommand(controller, SessionCommand(key, value), Bundle())
    }
    return Futures.immediateFuture(SessionResult(0))
}

fun MediaController.sendCustomCommand2(key: String, value: Bundle): ListenableFuture<SessionResult> {
    // The value Bundle becomes the command's custom extras, not its arguments.
    return sendCustomCommand(SessionCommand(key, value), Bundle())
}

fun MediaMetadata.isSample(): Boolean {
    // Both a missing Bundle and a missing key give false.
    return extras?.getBoolean("sample", false) ?: false
}

/**
 * True for a podcast episode, the media type the podcast items are built with.
 */
fun MediaMetadata.isPodcast(): Boolean {
    return mediaType == MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE
}
