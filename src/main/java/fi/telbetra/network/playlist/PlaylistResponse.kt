/*
 * Holds one page of playlist entries, and next_token has the same Int type as PlaylistApi's
 * next_token query.
 */
package fi.telbetra.network.playlist

class PlaylistResponse(
    val items: List<PlaylistEntry>,
    val next_token: Int
)
