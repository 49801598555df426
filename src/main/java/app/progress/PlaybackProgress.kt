/*
 * Holds one episode's position and duration, compares by all three fields, and derives the two
 * flags that decide what gets stored.
 */
package app.progress

import java.util.concurrent.TimeUnit

sealed class PlaybackProgress {
    class PodcastEpisode(
        val podcastEpisodeId: String,
        val positionMs: Long,
        private val durationMs: Long,
    ) : PlaybackProgress() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PodcastEpisode) return false

            if (podcastEpisodeId != other.podcastEpisodeId) return false
            if (positionMs != other.positionMs) return false
            if (durationMs != other.durationMs) return false

            return true
        }

        override fun hashCode(): Int {
            var result = podcastEpisodeId.hashCode()
            result = 31 * result + positionMs.hashCode()
            result = 31 * result + durationMs.hashCode()
            return result
        }

        override fun toString(): String =
            "PodcastEpisode(podcastEpisodeId=$podcastEpisodeId, positionMs=$positionMs, durationMs=$durationMs)"

        private val remainingMs = durationMs - positionMs

        /**
         * With 600000 ms duration, position 545000 leaves 55000 ms, so it counts as near the end.
         */
        val isNearEnd = durationMs > 0L && remainingMs < TimeUnit.MINUTES.toMillis(1L)

        /**
         * A zero or unknown duration, or a position of 5000 ms or less, is not resumable.
         */
        val isResumable = durationMs > 0L && positionMs > TimeUnit.SECONDS.toMillis(5L)
    }
}
