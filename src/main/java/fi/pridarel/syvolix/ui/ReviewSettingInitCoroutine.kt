/*
 * Starts the review timer through the activity's update view model.
 */
package fi.pridarel.syvolix.ui

internal suspend fun SyvolixActivity.reviewSettingInitCoroutine() {
    updateViewModel.initializeReviewTimer()
}
