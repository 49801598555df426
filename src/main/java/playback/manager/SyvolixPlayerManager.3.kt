package playback.manager

import androidx.media3.common.MediaItem
import app.content.model.LoadState
import app.content.model.PlayerEvent
import app.content.model.Progress
import app.seek.SeekEligibility
import app.session.UserSession
import fi.pridarel.syvolix.player.PlayerState
import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import logging.Log2

class SyvolixPlayerManager {

    // Lets progress through only during the last minute of content with a known duration.
    class PlaybackFilterFlow(private val upstream: Flow<Progress>) : Flow<Progress> {
        override suspend fun collect(collector: FlowCollector<Progress>) {
            upstream.collect(PlaybackFilterCollector(collector))
        }

        private class PlaybackFilterCollector(private val downstream: FlowCollector<Progress>) : FlowCollector<Progress> {
            override suspend fun emit(value: Progress) {
                // Unknown length shows as zero or less. Without this check, duration minus
                // position would be under a minute and every value would pass.
                if (value.duration <= 0) return
                // Passes only when strictly less than 60 s remain: duration 600_000 at position
                // 545_000 leaves 55_000 and passes, but at 540_000 exactly 60_000 remains and is
                // dropped.
                if (value.duration - value.currentPosition < 60_000L) downstream.emit(value)
            }
        }
    }

    // Replaces every progress value with the given media item.
    class PlaybackMapFlow(
        private val upstream: Flow<Progress>,
        private val mediaItem: MediaItem,
    ) : Flow<MediaItem> {
        override suspend fun collect(collector: FlowCollector<MediaItem>) {
            upstream.collect(PlaybackMapCollector(collector, mediaItem))
        }

        private class PlaybackMapCollector(
            private val downstream: FlowCollector<MediaItem>,
            private val mediaItem: MediaItem,
        ) : FlowCollector<Progress> {
            /**
             * Emits once per upstream value, so downstream gets the same item repeatedly, at the
             * pace of progress updates.
             */
            override suspend fun emit(value: Progress) = downstream.emit(mediaItem)
        }
    }

    object IsPlayingContentPredicate : (LoadState) -> Boolean {
        override fun invoke(state: LoadState) = state == LoadState.PlayingContent
    }

    object OneMinuteTimerMapper : (LoadState) -> ObservableSource<out Long> {
        /**
         * The state is ignored. Each matching state starts a new interval, and its first tick
         * comes after one minute, not at once.
         */
        override fun invoke(state: LoadState) = Observable.interval(1, TimeUnit.MINUTES)
    }

    object IsStatePredicate : (PlayerEvent) -> Boolean {
        override fun invoke(event: PlayerEvent) = event is PlayerEvent.IsPlayingChanged
    }

    object IsItemAvailablePredicate : (MediaItem) -> Boolean {
        override fun invoke(mediaItem: MediaItem) = SeekEligibility.isSeekable(mediaItem)
    }

    class AccessResultTimerMapper(
        private val manager: SyvolixPlayerManager,
    ) : (Long) -> ObservableSource<out Pair<PlayerState, UserSession>> {
        /**
         * The lookup is rebuilt for every tick. take(1) leaves one item per tick, so
         * distinctUntilChanged never drops a repeat across ticks. Only seekable items reach the
         * access lookup.
         */
        override fun invoke(tick: Long): ObservableSource<out Pair<PlayerState, UserSession>> =
            manager.getCurrentMediaItemFlow()
                .take(1)
                .distinctUntilChanged()
                .filter(IsItemAvailablePredicate)
                .flatMap(manager::getAccessResult)
    }

    class StoredMediaItemLoader(
        private val manager: SyvolixPlayerManager,
    ) {
        suspend operator fun invoke(): MediaItem = manager.playerUseCases.getStoredMediaItem()
    }

    class NextInSequenceFetcher(
        private val manager: SyvolixPlayerManager,
        private val mediaItem: MediaItem,
    ) {
        /**
         * Emits exactly one item. If the lookup or conversion throws, nothing is emitted and the
         * error goes to the caller.
         */
        suspend operator fun invoke(collector: FlowCollector<MediaItem>) {
            val next = manager.sequenceRepository
                .getNextInSequence(mediaItem.mediaId)
                .let { manager.playerUseCases.toMediaItem(it) }
                .also { Log2.log("Got next item in sequence: ${it.mediaId}") }
            collector.emit(next)
        }
    }

    private class ItemAccessPairMapper(
        private val session: UserSession,
    ) : (PlayerState) -> Pair<PlayerState, UserSession> {
        override fun invoke(state: PlayerState) = state to session
    }
}
