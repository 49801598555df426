/*
 * Maps a playback position within a duration to the last quartile boundary it has passed. Equality
 * is by value, and the string form is JSON.
 */
package ads.freewheel2

import com.google.gson.Gson

class PlaybackProgress(
    private val duration: Long,
    private val contentPosition: Long
) {
    enum class Quartile {
        FIRST, SECOND, THIRD, NONE
    }

    fun getQuartile(): Quartile {
        // With zero duration every boundary is zero, so any positive position would report THIRD;
        // this check reports no progress instead.
        if (duration == 0L) {
            return Quartile.NONE
        }

        // Integer division: with duration 10 the quartile is 2, so position 5 passes 4 but not 6
        // and gives SECOND.
        val quartile = duration / 4

        return when {
            // The comparisons are strict, so a position exactly on a boundary reports the lower
            // quartile.
            contentPosition > quartile * 3 -> Quartile.THIRD
            contentPosition > quartile * 2 -> Quartile.SECOND
            contentPosition > quartile -> Quartile.FIRST
            else -> Quartile.NONE
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is PlaybackProgress)
            return false

        if (duration != other.duration)
            return false

        return contentPosition == other.contentPosition
    }

    override fun hashCode() = duration.hashCode() * 31 + contentPosition.hashCode()

    override fun toString(): String = Gson().toJson(this)
}
