package ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.dimens.Dimens

/**
 * Same layout as helloTextLambda; only the displayed string differs.
 */
internal val ciaoTextLambda: @Composable () -> Unit = {
    Text(
        text = "Ciao, World!",
        modifier = Modifier.padding(Dimens.spacing32)
    )
}
