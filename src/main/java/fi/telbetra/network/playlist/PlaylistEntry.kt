/*
 * Represents one played song and formats it as a display line.
 */
package fi.telbetra.network.playlist

class PlaylistEntry(
    val timestamp: Long,
    val date: String,
    val channel: Int,
    val artist: String,
    val song: String
) {

    companion object {
        val EMPTY_PLAYLIST_ENTRY = PlaylistEntry(0, "", 0, "", "")
    }

    /**
     * Any entry with channel 0 counts as empty, not only EMPTY_PLAYLIST_ENTRY. Channel 3 with
     * artist A and song B gives "A - B".
     */
    fun getPlaylistDescription(): String {
        return if (channel == EMPTY_PLAYLIST_ENTRY.channel) "" else "$artist - $song"
    }
}
