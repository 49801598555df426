package fi.pridarel.syvolix.player.queue

import androidx.room.TypeConverter
import app.content.model.EpisodeFilter

/**
 * Episode filters are stored by name; an unknown name reads back as null.
 */
class QueueTypeConverters {
    @TypeConverter
    fun fromEpisodeFilter(filter: EpisodeFilter?): String? = filter?.name

    @TypeConverter
    fun toEpisodeFilter(name: String?): EpisodeFilter? =
        name?.let { runCatching { EpisodeFilter.valueOf(it) }.getOrNull() }
}
