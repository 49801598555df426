package ui.components

import androidx.compose.material3.Text
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.dimens.Dimens

/**
 * Padding uses the shared spacing32 dimension, as the other text lambdas do.
 */
internal val helloTextLambda: @Composable () -> Unit = {
    Text(
        text = "Hello, World!",
        modifier = Modifier.padding(Dimens.spacing32)
    )
}
