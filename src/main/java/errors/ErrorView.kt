/*
 * A full-screen error state: a centred column with a message from string resources and a retry
 * button. Tapping the button only calls retry, so the caller decides what to reload and when to
 * stop showing this view.
 */
package errors

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.R
import app.dimens.Dimens

/**
 * Shown when content fails to load: a message and a retry button that calls [retry].
 */
@Composable
fun ErrorView(modifier: Modifier = Modifier, retry: () -> Unit) {
    // The caller's modifier comes first, so fillMaxSize and the padding apply after whatever the
    // caller set.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(Dimens.spacing24),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = stringResource(R.string.error_podcast_internet_body),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface,
        )
        TextButton(onClick = retry) {
            Text(text = stringResource(R.string.common_dialog_button_retry))
        }
    }
}
