/*
 * Draws the retry button body that FailedToLoadLambdas supplies: a refresh icon, a fixed gap and
 * the localized retry label. invoke only forwards to the private function, and the enclosing Row
 * lays out the three children in order.
 */
package ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer

import androidx.compose.runtime.Composable

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

internal object FailedToLoadRetryLambda {

    @Composable
    operator fun invoke(
        rowScope: RowScope,
    ) = RetryButtonContent(rowScope)

    // Retry button content: icon, spacer and label
    @Composable
    private fun RetryButtonContent(
        rowScope: RowScope,
    ) {
            // The icon and the label both read colorScheme.primary, so keep them in step.
            Icon(Icons.Default.Refresh, "Retry icon", Modifier, MaterialTheme.colorScheme.primary)
            // This 16dp spacer is the only gap between the icon and the label, since neither of
            // them adds padding of its own.
            Spacer(Modifier.width(Dp(16f)))
            Text(
                stringResource(R.string.common_dialog_button_retry), color = MaterialTheme.colorScheme.primary
            )
    }
}
