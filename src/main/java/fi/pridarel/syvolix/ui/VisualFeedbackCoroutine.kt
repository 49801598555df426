package fi.pridarel.syvolix.ui

import android.widget.Toast
import kotlinx.coroutines.flow.collectLatest

internal suspend fun SyvolixActivity.visualFeedbackCoroutine() {
    // Each feedback event shows a long toast while this flow is collected.
    intentHandler.visualFeedbackEvents().collectLatest {
        Toast.makeText(this@visualFeedbackCoroutine, it.message(), Toast.LENGTH_LONG).show()
    }
}
