package ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.dimens.Dimens

/**
 * fillMaxWidth comes before padding, so the padding sits inside the full parent width.
 */
internal val fullWidthTextLambda: @Composable () -> Unit = {
    Text(
        text = "FU, World!",
        modifier = Modifier
            .fillMaxWidth()
            .padding(Dimens.spacing32)
    )
}
