/*
 * A ViewModel that passes review calls to InAppReviewUseCases and builds the Play ReviewManager.
 */
package app.review

import android.content.Context
import androidx.lifecycle.ViewModel
import app.saveddata.CommonDataStore
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

class InAppReviewViewModel(
    private val inAppReviewUseCases: InAppReviewUseCases,
    private val commonDataStore: CommonDataStore
) : ViewModel() {
    val reviewsEnabled get() = inAppReviewUseCases.observeReviewsEnabled()

    fun createReviewManager(context: Context): ReviewManager = ReviewManagerFactory.create(context)
    /**
     * Passing false means the debug force preference is never checked here. A true result has
     * already reset played time and stored the version.
     */
    suspend fun requestReviewPromptIfDue() = inAppReviewUseCases.requestReviewPrompt(false)
    suspend fun setReviewsEnabled(enabled: Boolean) {
        commonDataStore.setForceShowInAppReviewDebugPreference(enabled)
    }
    suspend fun initializeReviewTimer() = inAppReviewUseCases.setInitialTimeWhenReviewsEnabled()
}
