/*
 * Turns offline download state into UI data and keeps it in step with the user's account.
 * OfflineUseCases starts or removes single downloads on demand and exposes cold flows over the
 * offline repository: episode cards, total bytes, whether offline playback is allowed, and a
 * status message. Each nested Flow class collects one upstream flow and emits one mapped value per
 * upstream value. The Lambda classes hold the decisions that combine the repository's deadline and
 * blocked flows. Side effects such as removing all downloads or clearing the deadline happen only
 * while synchronize() or refresh() is being collected.
 */
package app.modal

import androidx.media3.exoplayer.offline.Download
import app.content.model.EpisodeFilter
import app.episode.EpisodeCardData
import app.episode.toDownloadStatus
import app.content.formatRelativeTime
import app.offline.OfflineRepository as OfflineContentRepository
import app.offline.OfflineItem
import app.player.media.MediaItemFactory
import app.podcast.ClientConfig
import app.session.UserSession
import auth.model.LastAuthenticationStatusBeforeLogout
import fi.pridarel.syvolix.player.RichieRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import org.joda.time.DateTime
import timber.log.Timber

/**
 * All constructor fields are read-only, so the class has no mutable state of its own. Each observe
 * method returns a new cold flow, and no upstream work starts until a caller collects it.
 */
class OfflineUseCases(
    private val remainingTimeFormatter: RemainingTimeFormatter,
    private val offlineRepository: OfflineContentRepository,
    private val richieRepository: RichieRepository,
    private val mediaItemFactory: MediaItemFactory,
    private val pridarelEnv: ClientConfig,
) {
    /**
     * Kotlin lets nested classes reach private members of the outer class, so OfflineItemCardsFlow
     * calls this function directly to build the card description from the publication date.
     */
    private fun cardDescription(item: OfflineItem): String = formatRelativeTime(item.episode.publicationDate)

    /**
     * Removes the episode's download, or starts one. A download needs a logged-in user, a
     * subscription unless the content is offline supported, and offline use not blocked; the
     * returned action names the prompt to show when one is missing, and null means done.
     */
    suspend fun toggleDownload(contentId: String, isOfflineSupported: Boolean): ModalAction? {
        // Removal is checked first and needs no session. An episode that is already downloaded is
        // deleted even for a logged-out user.
        if (offlineRepository.downloads.containsKey(contentId)) {
            offlineRepository.removeDownload(contentId)
            return null
        }
        val session = pridarelEnv.account.userSession
        // The branch order sets which prompt wins. For example, a logged-out user with no
        // subscription gets Close, not Play. A logged-in user whose content is offline supported
        // skips the subscription check and goes straight to the blocked check.
        return when {
            !session.isLoggedIn -> ModalAction.Close
            !isOfflineSupported && !session.isSubscribedNoAvod() -> ModalAction.Play
            // first() suspends until blockedFlow emits once, so the toggle can wait on the
            // repository before deciding.
            offlineRepository.blockedFlow.first() -> ModalAction.Dismiss
            else -> {
                // The episode is fetched with the current session and turned into a media item
                // before it is queued for download.
                val episode = richieRepository.getRichiePodcastEpisodeSuspend(contentId, session)
                offlineRepository.download(mediaItemFactory.createPodcastMediaItemSimple(episode))
                null
            }
        }
    }

    /**
     * The downloads as episode cards.
     */
    fun observeDownloads(): Flow<List<EpisodeCardData>> = OfflineItemCardsFlow(offlineRepository.episodesFlow, this)

    /**
     * A new total is emitted on every downloadsFlow emission, not only when a byte count changes.
     */
    fun observeBytesDownloaded(): Flow<Long> = BytesDownloadedFlow(offlineRepository.downloadsFlow)

    /**
     * Whether downloads may be played offline now.
     */
    fun observeOfflineVisibility(): Flow<Boolean> =
        combine(offlineRepository.usedSpaceFlow, offlineRepository.blockedFlow) { timeUsed, blocked ->
            OfflineUsageAllowedLambda().create(timeUsed, blocked)
        }

    /**
     * Resumes the downloads after each logout.
     */
    fun synchronize(): Flow<Unit> =
        ClearOnLogoutFlow(pridarelEnv.account.observeLastAuthenticationStatusBeforeLogout().asFlow(), this)

    /**
     * Resets the offline usage deadline on each session update.
     */
    fun refresh(): Flow<Unit> = ResetOfflineUsageDateFlow(pridarelEnv.account.observeUserSession().asFlow(), this)

    /**
     * The offline usage message, rebuilt on each session update.
     */
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    fun observeOfflineNotification(): Flow<String> =
        pridarelEnv.account.observeUserSession().asFlow().map { it.isSubscribedNoAvod() }.flatMapLatest { offlineSetting ->
            flow { OfflineUsageNotificationFlatMap(this@OfflineUseCases).create(this, offlineSetting) }
        }

    class ClearOnLogoutFlow(
        private val upstream: Flow<LastAuthenticationStatusBeforeLogout?>,
        private val offlineUseCases: OfflineUseCases,
    ) : Flow<Unit> {
        override suspend fun collect(collector: FlowCollector<Unit>) {
            upstream.collect(object : FlowCollector<LastAuthenticationStatusBeforeLogout?> {
                override suspend fun emit(value: LastAuthenticationStatusBeforeLogout?) {
                    // Every upstream value, including null, triggers removeAll, and Unit is
                    // emitted only after it returns.
                    offlineUseCases.offlineRepository.removeAll()
                    collector.emit(Unit)
                }
            })
        }
    }

    /**
     * Emits the total number of bytes downloaded over all downloads.
     */
    class BytesDownloadedFlow(
        private val upstream: Flow<HashMap<String, Download>>,
    ) : Flow<Long> {
        override suspend fun collect(collector: FlowCollector<Long>) {
            upstream.collect(object : FlowCollector<HashMap<String, Download>> {
                override suspend fun emit(value: HashMap<String, Download>) {
                    val downloads = value

                    // reduce throws on an empty collection, so the empty map is handled first and
                    // yields 0. For example, downloads of 100 and 250 bytes give 350.
                    val download = when {
                        downloads.isEmpty() -> 0L
                        else -> downloads.values.map { it.bytesDownloaded }.reduce(Long::plus)
                    }
                    collector.emit(download)
                }
            })
        }
    }

    /**
     * Maps offline items to episode card data marked as downloaded.
     */
    class OfflineItemCardsFlow(
        private val upstream: Flow<List<OfflineItem>>,
        private val offlineUseCases: OfflineUseCases,
    ) : Flow<List<EpisodeCardData>> {
        override suspend fun collect(collector: FlowCollector<List<EpisodeCardData>>) {
            upstream.collect(object : FlowCollector<List<OfflineItem>> {
                override suspend fun emit(value: List<OfflineItem>) {
                    val items = value
                    // The whole list is rebuilt on every upstream emission. A null cover URL
                    // becomes an empty string and a null duration becomes 0. Favorite and queue
                    // flags are always false, and every card is tagged with the DOWNLOADED filter.
                    val mapped = items.map {
                        EpisodeCardData(
                            id = it.episode.contentId,
                            imageUrl = it.episode.coverUrl.orEmpty(),
                            description = offlineUseCases.cardDescription(it),
                            title = it.episode.title,
                            subtitle = it.episode.seriesTitle,
                            downloadState = it.toDownloadStatus(),
                            downloadProgress = it.downloadProgress,
                            isFavorite = false,
                            duration = (it.episode.duration ?: 0).toLong(),
                            playlist = EpisodeFilter.DOWNLOADED,
                            isQueueFeatureEnabled = false,
                            isInQueue = false,
                        )
                    }
                    collector.emit(mapped)
                }
            })
        }
    }

    /**
     * Decides whether offline usage is allowed for the given limit and blocked state.
     */
    class OfflineUsageAllowedLambda {
        /**
         * timeUsed is compared with the current epoch milliseconds, so it acts as a deadline
         * rather than an amount used.
         */
        fun create(timeUsed: Long, blocked: Boolean): Boolean {
            Timber.d("OfflineUsage Logic allowed ${timeUsed} ${blocked}")
            return when {
                // Any negative value means no deadline and allows offline use even when blocked is
                // true. For example, create(-1, true) is true. create(1000, false) is false once
                // the clock is past 1000 ms.
                timeUsed < 0L -> true
                else -> DateTime.now().millis < timeUsed && blocked.not()
            }
        }
    }

    /**
     * Produces the message shown about offline usage.
     */
    class OfflineUsageNotificationLambda(
        private val offlineSetting: Boolean,
        private val offlineUseCases: OfflineUseCases,
    ) {
        fun create(timeUsed: Long, blocked: Boolean): String {
            Timber.d("OfflineUsage Logic notification ${timeUsed}")
            // The blocked message takes priority over every other case.
            return when {
                blocked -> "Offline-tila on estetty"
                // The dated message needs offlineSetting to be false and timeUsed to be zero or
                // more. A subscribed session, or a negative timeUsed, falls through to the general
                // message.
                offlineSetting.not() && timeUsed >= 0L ->
                    "Voit kuunnella jaksoja offlinetilassa ${offlineUseCases.remainingTimeFormatter.format(timeUsed)} asti"
                else ->
                    "Offline-tilassa jaksoja voi kuunnella 8 päivän ajan.\nKäyttöoikeus päivittyy kun olet online-tilassa\nja avaat Podilan."
            }
        }
    }

    /**
     * Emits the offline usage message built from the repository's flows.
     */
    class OfflineUsageNotificationFlatMap(
        private val offlineUseCases: OfflineUseCases,
    ) {
        suspend fun create(collector: FlowCollector<String>, offlineSetting: Boolean) {
            val repo = offlineUseCases.offlineRepository
            // combine emits only after both flows have produced a value, and then on every change.
            // emitAll suspends for as long as that combined flow runs, so flatMapLatest can cancel
            // it when a new session value arrives.
            collector.emitAll(combine(repo.usedSpaceFlow, repo.blockedFlow) { a, b ->
                OfflineUsageNotificationLambda(offlineSetting, offlineUseCases)
                    .create(a, b)
            })
        }
    }

    /**
     * Resets the offline usage limit and unblocks downloads for subscribed sessions.
     */
    class ResetOfflineUsageDateFlow(
        private val upstream: Flow<UserSession>,
        private val offlineUseCases: OfflineUseCases,
    ) : Flow<Unit> {
        override suspend fun collect(collector: FlowCollector<Unit>) {
            upstream.collect(object : FlowCollector<UserSession> {
                override suspend fun emit(value: UserSession) {
                    val session = value
                    // A session that is not subscribed leaves the deadline and blocked state
                    // untouched, but Unit is still emitted.
                    if (session.isSubscribedNoAvod()) {
                        // -1 is negative, which both Lambda classes treat as no deadline.
                        // Downloads are then unblocked right after the deadline is cleared.
                        offlineUseCases.offlineRepository.setDelay(-1L)
                        offlineUseCases.offlineRepository.setDownloadsBlocked(false)
                    }
                    collector.emit(Unit)
                }
            })
        }
    }
}
