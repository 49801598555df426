package ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object BlurredBackgroundLambda1 : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) = Content(composer, changed)

    // Empty overlay content: it only skips or traces
    private fun Content(
        composer: Composer,
        changed: Int
    ) {
        // Mask 0xb keeps bits 0, 1 and 3. For example, changed = 2 or 6 gives 2, while changed = 3
        // gives 3 and takes the else path.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The same isTraceInProgress() check guards traceEventStart and traceEventEnd, so the two calls stay paired.
            if (isTraceInProgress()) {
                traceEventStart(-707406762, changed, -1, "com.example.app.ui.components.ComposableSingletons\$BlurredBackgroundKt.lambda-1.<anonymous> (BlurredBackground.kt:35)")
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
