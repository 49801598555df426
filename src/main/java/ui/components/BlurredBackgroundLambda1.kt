package ui.components

import a0.m_2
import a0.p_2

internal object BlurredBackgroundLambda1 : (m_2, Int) -> Unit {

    override fun invoke(composer: m_2, changed: Int) = Content(composer, changed)

    // Empty overlay content: it only skips or traces
    private fun Content(
        composer: m_2,
        changed: Int
    ) {
        // Mask 0xb keeps bits 0, 1 and 3. For example, changed = 2 or 6 gives 2, while changed = 3
        // gives 3 and takes the else path.
        if ((changed and 0xb) == 2 && composer.h()) {
            composer.G()
        } else {
            // The same p_2.J() check guards S and R, so the two calls stay paired.
            if (p_2.J()) {
                p_2.S(-707406762, changed, -1, "com.example.app.ui.components.ComposableSingletons\$BlurredBackgroundKt.lambda-1.<anonymous> (BlurredBackground.kt:35)")
            }
            if (p_2.J()) {
                p_2.R()
            }
        }
    }
}
