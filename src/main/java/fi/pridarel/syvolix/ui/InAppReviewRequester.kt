package fi.pridarel.syvolix.ui

import Eh.a_2
import review.showReviewDialog

class InAppReviewRequester(private val activity: SyvolixActivity) {
    suspend fun run() {
        val shouldShow = activity.updateViewModel.requestReviewPromptIfDue()
        // When no prompt is due, no review manager is created and nothing is shown.
        if (!shouldShow) return

        showReviewDialog(
            activity.updateViewModel.createReviewManager(activity),
            activity
        )

        a_2.a.a("InAppReview: Review prompt requested")
    }
}
