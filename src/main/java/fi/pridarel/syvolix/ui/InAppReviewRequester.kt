/*
 * Asks the update view model whether a review prompt is due and, if so, shows the review dialog
 * with a newly created review manager, then logs.
 */
package fi.pridarel.syvolix.ui

import timber.log.Timber
import app.review.showReviewDialog

class InAppReviewRequester(private val activity: SyvolixActivity) {
    suspend fun run() {
        val shouldShow = activity.updateViewModel.requestReviewPromptIfDue()
        // When the prompt is not due, nothing is shown or logged.
        if (!shouldShow) return

        showReviewDialog(
            activity.updateViewModel.createReviewManager(activity),
            activity
        )

        Timber.d("InAppReview: Review prompt requested")
    }
}
