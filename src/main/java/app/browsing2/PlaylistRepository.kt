/*
 * Fetches playlist entries through PlaylistApi.getPlaylist, either for one channel or for a
 * comma-joined list of channel ids, and returns the response's items.
 */
package app.browsing2

import fi.telbetra.network.opal.domain.OpalChannel
import fi.telbetra.network.opal.domain.OpalResponse
import fi.telbetra.network.playlist.PlaylistApi
import fi.telbetra.network.playlist.PlaylistEntry

class PlaylistRepository(private val playlistApi: PlaylistApi) {

    private fun joinChannelIds(channels: List<OpalChannel>): String {
        // Channels with ids 3 and 7 give "3,7".
        return channels.map { it.id.toString() }.joinToString(",")
    }

    /**
     * The id is sent as a string, with the fixed arguments 20, false and null.
     */
    suspend fun getLatestPlaylistForChannel(channelId: Int): List<PlaylistEntry> {
        return playlistApi.getPlaylist(
            channelId.toString(),
            20,
            false,
            null,
        ).items
    }

    suspend fun getLatestPlaylists(channels: OpalResponse<OpalChannel>): List<PlaylistEntry> {
        return playlistApi.getPlaylist(
            joinChannelIds(channels.data),
            null,
            true,
            null,
        ).items
    }
}
