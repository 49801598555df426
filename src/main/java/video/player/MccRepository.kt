/*
 * Fetches a media item by id through the v2 MCC API and turns the response into a VideoPlayerItem.
 * The request runs inside reAuthenticateAndRequest, which supplies the session whose OVP token is
 * passed to the API. A video response is converted directly. A stream response either throws a
 * typed PlaybackException for a status that cannot play, or fetches again using the stream's video
 * id. Error and unrecognised responses throw a plain Exception.
 */
package video.player

import logging.Log2
import auth2.AuthenticationHelperHolder
import auth2.reAuthenticateAndRequest
import fi.telbetra.network.mcc.v1.MccResponse
import fi.telbetra.network.mcc.v1.VideoStreamStatus
import fi.telbetra.network.mcc.v2.MccApiV2

class MccRepository(
        private val reAuthenticationProvider: AuthenticationHelperHolder,
        private val mccApiV2: MccApiV2
) {

    /**
     * A stream that can play leads to a second fetch by video id, so one call can make more than
     * one request.
     */
    suspend fun getPlayerItem(id: String): VideoPlayerItem {
        return reAuthenticationProvider.reAuthenticateAndRequest(request = { session ->
            val ovpToken = session.ovpAuthToken.token
            when (val response = mccApiV2.getMedia(id, ovpToken)) {
                is MccResponse.Video -> VideoPlayerItem(response)
                is MccResponse.VideoStream -> {
                    // Each status that cannot play maps to its own PlaybackErrorType and carries
                    // the server's status message, so callers can tell the cases apart.
                    when (response.status) {
                        VideoStreamStatus.NOT_STARTED -> throw PlaybackException(
                            message = response.statusMessage,
                            type = PlaybackException.PlaybackErrorType.STREAM_NOT_STARTED
                        )
                        VideoStreamStatus.NOT_AVAILABLE -> throw PlaybackException(
                            message = response.statusMessage,
                            type = PlaybackException.PlaybackErrorType.NOT_AVAILABLE
                        )
                        VideoStreamStatus.UNDEFINED -> throw PlaybackException(
                            message = response.statusMessage,
                            type = PlaybackException.PlaybackErrorType.UNDEFINED
                        )
                        // A running stream resolves to the item of its underlying video
                        else -> getPlayerItem(response.videoId.toString())
                    }
                }
                is MccResponse.Error -> {
                    // Logs first, then throws with the server's error message.
                    Log2.instance.log("getVideoVideo getPlayerItem error")
                    throw Exception(response.message)
                }
                else -> throw Exception("VideoResponse error")
            }
        })
    }

}
