package ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

internal object FailedToLoadRetryLambda : (RowScope, Composer, Int) -> Unit {

    override fun invoke(
        rowScope: RowScope,
        composer: Composer,
        changed: Int
    ) = RetryButtonContent(rowScope, composer, changed)

    // Retry button content: icon, spacer and label
    private fun RetryButtonContent(
        rowScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Mask 0x51 keeps bits 0, 4 and 6. For example, changed = 16 or 18 gives 16, while changed
        // = 17 gives 17 and takes the else path.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1143887505, changed, -1, "com.example.app.ui.components.ComposableSingletons\$FailedToLoadViewKt.lambda-1.<anonymous> (FailedToLoadView.kt:64)")
            }
            // The icon and the label both read color .t(), so keep them in step.
            Icon(Icons.Default.Refresh, "Retry icon", null, MaterialTheme.colorScheme.primary, composer, 48, 4)
            Spacer(Modifier.width(Dp(16f)), composer, 6)
            // These arguments are positional. Moving or inserting one shifts every later slot,
            // including the trailing 131066.
            Text(
                stringResource(R.string.common_dialog_button_retry, composer, 6), null, MaterialTheme.colorScheme.primary, 0L,
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066
            )
            // This pairs with the S call above under the same p_2.J() check.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
