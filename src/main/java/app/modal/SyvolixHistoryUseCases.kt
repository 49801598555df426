/*
 * Keeps listening history in a local repository cache and pushes it to the backend, depending on
 * the account's login state. Local writes for finished marks and progress happen first, and the
 * backend sync follows only when the user is logged in. synchronizeWithBackend turns login-state
 * updates into a flow: logging out clears the cache, logging in pushes and then pulls, and each
 * update emits Unit to signal a change.
 */
package app.modal

import logging.Log2
import kotlinx.coroutines.rx2.asFlow
import app.browsing2.SyvolixHistoryRepository
import app.library.HistoryContent
import app.podcast.ClientConfig
import app.progress.PlaybackProgress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SyvolixHistoryUseCases(
    private val historyRepository: SyvolixHistoryRepository,
    private val appEnv: ClientConfig,
) {
    fun observeHistory(): Flow<List<HistoryContent>> = historyRepository.getHistoryFlow()

    suspend fun markAsListened(contentId: String) {
        Log2.debug("Mark content as listened: $contentId")
        historyRepository.markPodcastFinished(contentId)
        // The local write has already happened at this point, so being logged out skips only the
        // backend push.
        if (appEnv.account.isLoggedIn.not()) return

        // Make sure the changes are pushed to the backend
        historyRepository.syncCacheToBackend()
    }

    suspend fun setContentProgress(contentProgress: PlaybackProgress.PodcastEpisode) {
        historyRepository.saveContentProgress(contentProgress)
         if (appEnv.account.isLoggedIn.not()) return
        // Make sure the changes are pushed to the backend
        historyRepository.syncCacheToBackend()
    }

    /**
     * The flow is cold, so nothing subscribes to login updates until it is collected. The
     * repository calls run inside emit, so each login value is fully handled before the next one.
     */
    fun synchronizeWithBackend(): Flow<Unit> =
        appEnv.account.observeLoggedIn().asFlow()
            .let { loginState ->
                object : Flow<Unit> {
                    override suspend fun collect(collector: FlowCollector<Unit>) {
                        loginState
                            .collect(object : FlowCollector<Boolean> {
                                override suspend fun emit(value: Boolean) {
                                    if (value.not()) {
                                        Log2.warn("User not logged in, clearing history cache")
                                        historyRepository.clear2()

                                        // Notify that something changed in the history
                                        collector.emit(Unit)
                                        return
                                    }

                                    // Synchronize history cache with backend
                                    historyRepository.syncCacheToBackend()
                                    historyRepository.syncBackendToCache()

                                    // Notify that something changed in the history
                                    collector.emit(Unit)
                                }
                            })
                    }
                }
            }

    suspend fun toggleFinished(id: String): ToggleResult {
        if (appEnv.account.isLoggedIn.not()) {
            Log2.warn("User must be logged in to toggle finished")
            return ToggleResult.NotLoggedIn
        }

        val previous = historyRepository
            .getHistory(id)
        // `any` on an empty history is false, so an id with no entries gets marked finished rather
        // than deleted.
        val isFinished = previous.any { it.finished }
        if (isFinished) {
            historyRepository.deletePodcastHistory(id)
        } else {
            historyRepository.markPodcastFinished(id)
        }
        return ToggleResult.Toggled
    }

    sealed class ToggleResult {
        object NotLoggedIn : ToggleResult()
        object Toggled : ToggleResult()
    }
}
