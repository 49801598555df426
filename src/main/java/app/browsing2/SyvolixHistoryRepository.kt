/*
 * Keeps podcast listening history in a local database and syncs it with a remote history API; when
 * the account is logged out, progress is read from and written to one entry in a playback data
 * store. syncBackendToCache pulls the server list and replaces the cached rows, while
 * syncCacheToBackend pushes each cached row as a delete, finish or progress call and drops the row
 * once its call succeeds. The write methods add rows marked not yet synced, and the next push
 * picks them up. Most reads and writes check login state first to pick the database or the data
 * store.
 */
package app.browsing2

import app.library.HistoryContent
import app.playback.PlaybackDataStore
import app.podcast.ClientConfig
import app.progress.PlaybackProgress
import app.session.UserSession
import auth2.AuthenticationHelperHolder
import auth2.reAuthenticateAndRequest
import fi.pridarel.browsing.data.PridarelAppsDatabase
import fi.telbetra.network.history.ConsumerService
import fi.telbetra.network.history.HistoryApiV2
import fi.telbetra.network.history.HistoryItemBody
import fi.telbetra.network.history.HistoryItemType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import logging.Log2
import java.util.concurrent.TimeUnit

class SyvolixHistoryRepository(
    private val contentHistoryDatabase: PridarelAppsDatabase,
    private val historyApiV2: HistoryApiV2,
    private val reAuthenticationProvider: AuthenticationHelperHolder,
    private val pridarelEnv: ClientConfig,
    private val commonDataStore: PlaybackDataStore
) {
    /**
     * The fetch runs inside reAuthenticateAndRequest using the ovp token. Only a successful fetch
     * reaches the DAO, so a network or parsing error is logged and leaves the cache unchanged.
     */
    suspend fun syncBackendToCache() {
        reAuthenticationProvider.reAuthenticateAndRequest { authStatus ->
            val authToken = authStatus.ovpAuthToken
            runCatching {
                val backendHistoryItems = historyApiV2.getHistorySuspend(
                    authApiToken = authToken.authorizationHeader,
                    type = HistoryItemType.PODCAST.asQueryParameter(),
                    consumerService = ConsumerService.SYVOLIX.asQueryParameter()
                )
                backendHistoryItems.items
                    .asSequence()
                    // Entries whose id is the string "null" are skipped
                    .filter {
                        it.id != "null"
                    }
                    .map {
                        // The backend gives `updated` in seconds, so it becomes milliseconds here:
                        // 1700 becomes 1,700,000. Rows are marked syncedToBackend because they
                        // came from the server, and toBeDeleted keeps its default.
                        HistoryContent(
                            contentId = it.id,
                            seriesId = it.seriesId,
                            positionInSeconds = it.position.toLong(),
                            finished = it.finished,
                            timeStamp = TimeUnit.SECONDS.toMillis(it.updated.toLong()),
                            syncedToBackend = true,
                            itemType = HistoryItemType.PODCAST
                        )
                    }
                    .toList()
            }.onFailure {
                Log2.instance.logError(it, "Failed to sync history state")
            }.onSuccess {
                // The whole mapped list goes to replaceAll in a single call.
                contentHistoryDatabase.appDao.replaceAll(it)
            }
        }
    }

    /**
     * Local rows are read before authenticating, and each row is pushed on its own. Each helper
     * catches its own errors, so one failed item does not stop the loop. toBeDeleted is tested
     * first, so a row flagged for deletion is never tracked or finished, even if finished is also
     * set.
     */
    suspend fun syncCacheToBackend() {
        val localHistoryItems = getHistoryItems()
        reAuthenticationProvider.reAuthenticateAndRequest { authStatus ->
            val authToken = authStatus.ovpAuthToken
            localHistoryItems.forEach { item ->
                when {
                    item.toBeDeleted -> deleteFromBackend(authToken, item)
                    item.finished -> markContentFinished(item, authToken)
                    else -> trackProgress(item, authToken)
                }
            }
        }
    }

    /**
     * Sends track and then finish with the same body, in that order. If track throws, finish is
     * not attempted and the row stays cached for the next push. On success the row is removed
     * locally through deleteItem. positionInSeconds is narrowed to Int for the request body.
     */
    private suspend fun markContentFinished(
        contentToMarkSynced: HistoryContent,
        authToken: UserSession
    ) {
        val historyItemBody = HistoryItemBody.ContentHistoryItemBody(
            consumerService = ConsumerService.SYVOLIX.asQueryParameter(),
            position = contentToMarkSynced.positionInSeconds.toInt(),
            seriesId = contentToMarkSynced.seriesId,
        )

        runCatching {
            historyApiV2.trackSuspend(
                authApiToken = authToken.authorizationHeader,
                type = contentToMarkSynced.itemType.asQueryParameter(),
                id = contentToMarkSynced.contentId,
                requestBody = historyItemBody
            )
            historyApiV2.finishSuspend(
                authApiToken = authToken.authorizationHeader,
                type = contentToMarkSynced.itemType.asQueryParameter(),
                id = contentToMarkSynced.contentId,
                requestBody = historyItemBody
            )
        }.onFailure {
            Log2.instance.logError(it, "Failed to sync history state for contentId ${contentToMarkSynced.contentId}")
        }.onSuccess {
            contentHistoryDatabase.appDao.deleteItem(
                contentToMarkSynced.copy(syncedToBackend = true)
            )
        }
    }

    /**
     * Works like markContentFinished but sends only the track call. A failure leaves the row
     * cached, so a later syncCacheToBackend retries it.
     */
    private suspend fun trackProgress(
        contentToMarkSynced: HistoryContent,
        authToken: UserSession
    ) {
        val historyItemBody = HistoryItemBody.ContentHistoryItemBody(
            consumerService = ConsumerService.SYVOLIX.asQueryParameter(),
            position = contentToMarkSynced.positionInSeconds.toInt(),
            seriesId = contentToMarkSynced.seriesId,
        )

        runCatching {
            historyApiV2.trackSuspend(
                authApiToken = authToken.authorizationHeader,
                type = contentToMarkSynced.itemType.asQueryParameter(),
                id = contentToMarkSynced.contentId,
                requestBody = historyItemBody
            )
        }.onFailure {
            Log2.instance.logError(it, "Failed to sync history state for contentId ${contentToMarkSynced.contentId}")
        }.onSuccess {
            contentHistoryDatabase.appDao.deleteItem(
                contentToMarkSynced.copy(syncedToBackend = true)
            )
        }
    }

    /**
     * On success, every cached row with this contentId is removed, not just the flagged one. On
     * failure, the flagged row stays for the next push.
     */
    private suspend fun deleteFromBackend(
        authToken: UserSession,
        contentToDelete: HistoryContent
    ) {
        runCatching {
            historyApiV2.deleteSuspend(
                authApiToken = authToken.authorizationHeader,
                type = contentToDelete.itemType.asQueryParameter(),
                id = contentToDelete.contentId,
                consumerService = ConsumerService.SYVOLIX.asQueryParameter(),
            )
        }.onFailure {
            Log2.instance.logFailure("Failed to sync history state for contentId ${contentToDelete.contentId}", it)
        }.onSuccess {
            contentHistoryDatabase.appDao.removeByContentId(contentToDelete.contentId)
        }
    }

    /**
     * Clears the whole history table directly, with no backend call.
     */
    fun clear2() {
        contentHistoryDatabase.appDao.clear()
    }

    fun getHistoryFlow(): Flow<List<HistoryContent>> = contentHistoryDatabase.appDao.observeHistory()

    /**
     * Logged in, the first cached row for the id is used: a missing or finished row gives 0, and
     * 95 stored seconds give 95,000 ms. Logged out, the single stored progress counts only when
     * its contentId matches.
     */
    suspend fun getHistoryPosition(id: String): Long {
        return if (pridarelEnv.account.isLoggedIn) {
            val cachedHistory = contentHistoryDatabase.appDao.getHistoryById(id).firstOrNull()
            if (cachedHistory == null || cachedHistory.finished) {
                0
            } else {
                TimeUnit.SECONDS.toMillis(cachedHistory.positionInSeconds)
            }
        } else {
            val progress = commonDataStore.lastContentProgress.first()
            // A null progress also takes this branch, and positionMillis turns it into 0.
            if (progress == null || progress.contentId == id) {
                progress.positionMillis()
            } else {
                0
            }
        }
    }

    /**
     * Because the receiver is nullable, callers need no null check. Both a null receiver and a
     * finished entry give 0.
     */
    private fun HistoryContent?.positionMillis(): Long {
        if (this == null || finished) {
            return 0
        }
        return TimeUnit.SECONDS.toMillis(this.positionInSeconds)
    }

    /**
     * Logged out, this returns at most one item, and only when the stored progress belongs to the
     * requested id.
     */
    suspend fun getHistory(id: String): List<HistoryContent> {
        return if (pridarelEnv.account.isLoggedIn) {
            contentHistoryDatabase.appDao.getHistoryById(id)
        } else {
            val progress = commonDataStore.lastContentProgress.first()
            if (progress == null) {
                emptyList()
            } else if (progress.contentId == id) {
                listOf(progress)
            } else {
                emptyList()
            }
        }
    }

    suspend fun getHistoryItems(): List<HistoryContent> {
        return contentHistoryDatabase.appDao.getHistory()
    }

    /**
     * Saves a finished entry at position 0 with no series. When logged out, it overwrites whatever
     * progress the data store held for any other episode.
     */
    suspend fun markPodcastFinished(contentId: String) {
        val historyToSave = HistoryContent(
            contentId = contentId,
            finished = true,
            itemType = HistoryItemType.PODCAST,
            positionInSeconds = 0L,
            seriesId = null,
            syncedToBackend = false,
            toBeDeleted = false
        )
        if (pridarelEnv.account.isLoggedIn) {
            contentHistoryDatabase.appDao.insertItem(historyToSave)
        } else {
            commonDataStore.saveCurrentProgress(historyToSave)
        }
    }

    /**
     * Always goes to the database, whatever the login state. The row acts as a tombstone that the
     * next syncCacheToBackend turns into a backend delete.
     */
    suspend fun deletePodcastHistory(contentId: String) {
        contentHistoryDatabase.appDao.insertItem(
            HistoryContent(
                contentId = contentId,
                itemType = HistoryItemType.PODCAST,
                toBeDeleted = true,
                seriesId = null,
                positionInSeconds = 0L,
                syncedToBackend = false,
                finished = false
            )
        )
    }

    suspend fun saveContentProgress(contentProgress: PlaybackProgress.PodcastEpisode) {
        Log2.instance.logMessage("Set content progress for ${contentProgress.podcastEpisodeId} ms = ${contentProgress.positionMs}")
        // Milliseconds are truncated to whole seconds: 95,999 ms is stored as 95 s, so
        // getHistoryPosition later returns 95,000 ms.
        val historyToSave = HistoryContent(
            contentId = contentProgress.podcastEpisodeId,
            positionInSeconds = TimeUnit.MILLISECONDS.toSeconds(contentProgress.positionMs),
            itemType = HistoryItemType.PODCAST,
            seriesId = null,
            finished = false,
            syncedToBackend = false
        )
        // A logged-out user keeps only this latest episode's progress, because the data store
        // holds a single entry.
        if (pridarelEnv.account.isLoggedIn) {
            contentHistoryDatabase.appDao.insertItem(historyToSave)
        } else {
            commonDataStore.saveCurrentProgress(historyToSave)
        }
    }
}
