/*
 * Shows the Play in-app review dialog. It logs a "show" event, then asks the manager for review
 * info asynchronously. When that finishes, it either logs the error code and stops, or launches
 * the flow and logs "open".
 */
package app.review

import android.app.Activity
import app.analytics.FirebaseTracker
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import logging.Log2 as Log

fun showReviewDialog(manager: ReviewManager, activity: Activity) {
    FirebaseTracker.logCategoryEvent(
        category = "review",
        action = "dialog",
        label = "show",
    )
    manager.requestReviewFlow().addOnCompleteListener { completedTask ->
        launchReviewFlow(manager, activity, completedTask)
    }
}

private fun launchReviewFlow(
    manager: ReviewManager,
    activity: Activity,
    task: Task<ReviewInfo>
) {
    if (task.isSuccessful.not()) {
        // A failure that is not a ReviewException leaves the code null, so the log shows "null".
        val exception = task.exception as? ReviewException
        Log.error("""In-app review request error: ${exception?.errorCode}""")
        return
    }
    // Get the ReviewInfo object
    val reviewInfo = task.result
    val flow = manager.launchReviewFlow(activity, reviewInfo)
    flow.addOnCompleteListener(::onLaunchReviewFlowComplete)
    // Logged right after the launch call, before the flow reports completion.
    FirebaseTracker.logCategoryEvent(
        category = "review",
        action = "dialog",
        label = "open",
    )
}

private fun onLaunchReviewFlowComplete(task: Task<Void>) {
    Log.info("In-app review flow completed")
}
