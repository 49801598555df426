package app.review

import android.content.Context
import app.podcast.ClientConfig
import app.saveddata.CommonDataStore
import backend.config.getVersionCode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import org.joda.time.DateTime

class InAppReviewUseCases(
    private val context: Context,
    private val commonDataStore: CommonDataStore,
    private val env: ClientConfig
) {
    /**
     * A missing stored value counts as not played, so this returns false.
     */
    private suspend fun contentIsPlayedAtLeastFor(minutes: Int): Boolean =
        commonDataStore.getInAppReviewContentPlayedTimeInMinutes().first()?.let { it >= minutes } ?: false

    /**
     * With no stored enable time this is false, which blocks the prompt until
     * setInitialTimeWhenReviewsEnabled has stored one.
     */
    private suspend fun currentTimeIsAfterReviewsEnabledTime(): Boolean =
        commonDataStore.getInAppReviewTimeWhenReviewsEnabled().first()?.let { reviewsEnabledTime ->
            DateTime.now().millis >= reviewsEnabledTime
        } ?: false

    /**
     * Every condition must hold; non-premium users never get the prompt.
     */
    private suspend fun reviewPromptShouldBeShown(): Boolean {
        if (env.isPremium().not()) return false
        if (!currentTimeIsAfterReviewsEnabledTime()) return false
        // Content must have been played for at least 240 minutes
        if (!contentIsPlayedAtLeastFor(240)) return false
        if (!shouldShowReviewPromptForCurrentVersion()) return false
        return true
    }

    private suspend fun setReviewParamsToCurrentState() {
        // Reset content played timer
        commonDataStore.setInAppReviewContentPlayedTimeInMinutes(0)
        // Set version when review prompt was shown
        commonDataStore.setInAppReviewVersionThatPromptShownOn(getVersionCode(context))
    }

    /**
     * Allows one prompt per version code: a stored code at or above the current one blocks it
     * (stored 121, current 121), while null or a lower code (120) allows it.
     */
    private suspend fun shouldShowReviewPromptForCurrentVersion(): Boolean =
        commonDataStore.getInAppReviewVersionThatPromptShownOn().first()?.let { versionCode ->
            versionCode >= getVersionCode(context)
        }?.not() ?: true

    // Returns a flow that indicates if reviews are force enabled in debug
    fun observeReviewsEnabled(): Flow<Boolean?> = commonDataStore.getForceShowInAppReviewDebugPreference()
    
    suspend fun requestReviewPrompt(isDebugBuild: Boolean): Boolean {
        // In debug builds, a forced preference shows the prompt without further checks
        if (isDebugBuild && observeReviewsEnabled().first() == true) return true
        if (reviewPromptShouldBeShown().not()) return false
        // Recorded only once the prompt is approved, so the next one needs another 240 minutes on
        // a newer version code.
        setReviewParamsToCurrentState()
        return true
    }

    // Sets the initial time the review feature was enabled
    suspend fun setInitialTimeWhenReviewsEnabled() {
        val field = commonDataStore.getInAppReviewTimeWhenReviewsEnabled().first()
        // Only the first call stores a value; later calls keep it.
        if (field != null) return
        val initialTimeInMillis = DateTime.now().plusDays(7).millis
        commonDataStore.setInAppReviewTimeWhenReviewsEnabled(initialTimeInMillis)
    }
    suspend fun updateContentPlayedTime(minutes: Int) {
        // Skip if the time played is not available
        val timePlayed = commonDataStore.getInAppReviewContentPlayedTimeInMinutes().first() ?: return
        val newTimePlayed = timePlayed + minutes
        commonDataStore.setInAppReviewContentPlayedTimeInMinutes(newTimePlayed)
    }

    companion object
}
