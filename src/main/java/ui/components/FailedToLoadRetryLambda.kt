package ui.components

import E.W_2
import E.Y_2

import a0.m_2
import a0.p_2

import V.C_2
import V.E_2
import V.i0_2

import androidx.compose.foundation.layout.t_2
import androidx.compose.ui.Modifier

internal object FailedToLoadRetryLambda : (W_2, m_2, Int) -> Unit {

    override fun invoke(
        rowScope: W_2,
        composer: m_2,
        changed: Int
    ) = RetryButtonContent(rowScope, composer, changed)

    // Retry button content: icon, spacer and label
    private fun RetryButtonContent(
        rowScope: W_2,
        composer: m_2,
        changed: Int
    ) {
        // Mask 0x51 keeps bits 0, 4 and 6. For example, changed = 16 or 18 gives 16, while changed
        // = 17 gives 17 and takes the else path.
        if ((changed and 0x51) == 16 && composer.h()) {
            composer.G()
        } else {
            if (p_2.J()) {
                p_2.S(1143887505, changed, -1, "com.example.app.ui.components.ComposableSingletons\$FailedToLoadViewKt.lambda-1.<anonymous> (FailedToLoadView.kt:64)")
            }
            // The icon and the label both read color .t(), so keep them in step.
            C_2.b(T.a_2.a(S.a_2.a.a()), "Retry icon", null, E_2.a.a(composer, E_2.b).t(), composer, 48, 4)
            Y_2.a(t_2.s(Modifier, g1.h_2.q(16f)), composer, 6)
            // These arguments are positional. Moving or inserting one shifts every later slot,
            // including the trailing 131066.
            i0_2.b(
                O0.g_2.a(R.string.common_dialog_button_retry, composer, 6), null, E_2.a.a(composer, E_2.b).t(), 0L,
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066
            )
            // This pairs with the S call above under the same p_2.J() check.
            if (p_2.J()) {
                p_2.R()
            }
        }
    }
}
