/*
 * Keeps playback state in a Preferences DataStore so it survives restarts. Reads are either Flows
 * mapped from dataStore.data or suspend functions that take its first emission, and writes are
 * suspend edit calls. Progress is stored as Gson JSON, and a media item is split into an id, an
 * integer type and a playlist string. SeekHelper metadata rebuilds that item on read. All keys
 * live in the companion object.
 */
package app.playback

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.media3.common.MediaItem
import app.content.model.EpisodeFilter
import app.content.model.NextInSequenceContext
import app.library.HistoryContent
import logging.Log2 as Log
import app.seek.SeekHelper
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest

class PlaybackDataStore(private val dataStore: DataStore<Preferences>) {
    val lastContentProgress: Flow<HistoryContent?>
        get() = dataStore.data.map {
            // If the key is absent or the JSON doesn't parse, the flow emits null instead of
            // failing.
            runCatching {
                Gson().fromJson(it[CONTENT_PROGRESS], HistoryContent::class.java)
            }.getOrNull()
        }

    /**
     * Latest variant of the playlist Id
     */
    val playlistContextFlow: Flow<NextInSequenceContext?>
        get() {
            return dataStore.data.mapLatest { prefs ->
                val type = prefs[PLAYLIST_TYPE]
                val mediaId = prefs[PLAYLIST_MEDIAID]

                // A blank or missing id means no context, whatever type is stored; a missing type
                // falls back to NONE.
                if (mediaId != null && mediaId.isNotBlank()) {
                    NextInSequenceContext(mediaId, EpisodeFilter.valueOf(type ?: "NONE"))
                } else {
                    null
                }
            }
        }

    suspend fun saveCurrentProgress(progress: HistoryContent) {
        dataStore.edit {
            it[CONTENT_PROGRESS] = Gson().toJson(progress)
        }
    }

    suspend fun storeNextInSequenceContext(context: NextInSequenceContext) {
        // Type and id are written in one edit, so readers never see one without the other.
        dataStore.edit {
            it[PLAYLIST_TYPE] = context.filter.name
            it[PLAYLIST_MEDIAID] = context.id
        }
    }

    val storedPlaybackSpeed: Flow<Float>
        get() = dataStore.data.map { it[PLAYBACK_SPEED] ?: 1f }

    suspend fun storePlaybackSpeed(speed: Float) {
        dataStore.edit {
            it[PLAYBACK_SPEED] = speed
        }
    }

    val lastTimeBatteryOptimizationPopupShown: Flow<Long>
        get() = dataStore.data.map { it[PREF_LAST_BATTERY_POPUP] ?: 0L }

    suspend fun storeLastTimeBatteryOptimizationPopupShown(timeInMs: Long) {
        dataStore.edit {
            it[PREF_LAST_BATTERY_POPUP] = timeInMs
        }
    }

    suspend fun storePlaybackStatus(mediaItem: MediaItem) {
        dataStore.edit {
            Log.Player.debug("Store playbackStatus ${mediaItem.mediaMetadata.mediaType}  ${mediaItem.mediaId}")
            it[ITEM_ID] = mediaItem.mediaId
            // Throws when the item has no media type; the exception aborts the edit, so no key is
            // written.
            it[ITEM_TYPE] = mediaItem.mediaMetadata.mediaType!!
            // A tag that is not a String is stored as "", which reading turns into a null filter.
            it[ITEM_PLAYLIST] = mediaItem.localConfiguration?.tag as? String ?: ""
        }
    }


    suspend fun getStoredPlaybackStatus(): MediaItem? =
        dataStore.data.map {
            // Returns null if either key is missing, for example before any item has been stored.
            val mediaType = it[ITEM_TYPE] ?: return@map null
            val mediaId = it[ITEM_ID] ?: return@map null
            val filter = it[ITEM_PLAYLIST]
            val episodeFilter = filter.let {
                // A blank or absent value gives null, since getOrDefault only applies when valueOf
                // throws; an unknown name such as "X" gives NONE.
                runCatching { if (!filter.isNullOrBlank()) EpisodeFilter.valueOf(filter) else null }.getOrDefault(
                    EpisodeFilter.NONE
                )
            }
            // Only types 3 and 4 are rebuilt, and only type 3 puts the episode filter into the
            // metadata; any other type yields null.
            val m = when (mediaType) {
                3 -> {
                    SeekHelper.buildFilteredMetadata(episodeFilter)
                }

                4 -> {
                    SeekHelper.buildMetadata()
                }

                else -> {
                    Log.Player.warn("Unknown media type: $mediaType")
                    return@map null
                }
            }
            // The type and list go to the request extras too, where the player reads them back.
            MediaItem.Builder().setMediaId(mediaId).setMediaMetadata(m)
                .setRequestMetadata(SeekHelper.buildRequestMetadata(mediaType, episodeFilter))
                .build()
        }.first()

    suspend fun getCurrentPlaylistType(): EpisodeFilter =
        dataStore.data.map { EpisodeFilter.valueOf(it[PLAYLIST_TYPE] ?: "NONE") }.first()

    /**
     * The key strings are what is persisted on disk, so renaming one drops the value already saved
     * under it.
     */
    companion object {
        private val PLAYBACK_SPEED = floatPreferencesKey("playback_speed")

        private val ITEM_ID = stringPreferencesKey("itemId")
        private val ITEM_TYPE = intPreferencesKey("itemType")
        private val ITEM_PLAYLIST = stringPreferencesKey("itemPlaylist")
        private val PLAYLIST_TYPE = stringPreferencesKey("playlistType")
        private val PLAYLIST_MEDIAID = stringPreferencesKey("playlistMediaId")
        private val PREF_LAST_BATTERY_POPUP =
            longPreferencesKey("lastTimeBatteryOptimizationPopupShown")
        private val CONTENT_PROGRESS = stringPreferencesKey("content_progress")
    }
}
