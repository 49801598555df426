/*
 * Shows a long toast with each message's string resource as the intent handler emits it.
 */
package fi.pridarel.syvolix.ui

import android.widget.Toast
import kotlinx.coroutines.flow.collectLatest

internal suspend fun SyvolixActivity.visualFeedbackCoroutine() {
    intentHandler.messages.collectLatest {
        Toast.makeText(this@visualFeedbackCoroutine, it.messageRes, Toast.LENGTH_LONG).show()
    }
}
