/*
 * Builds a primary-coloured ghost button by passing outline colours to BaseOutlinedButton, which
 * draws the text and border in the theme's primary colour. The disabled content colour is also
 * primary and the disabled container is transparent.
 */
package app.ui.button

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

@Composable
fun PrimaryGhostButton(
    modifier: Modifier = Modifier,
    text: String = "",
    painter: Painter? = null,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    // A disabled ghost button therefore keeps its primary colours and looks different mainly
    // through the half alpha applied by the shared modifier.
    BaseOutlinedButton(
        modifier = modifier,
        text = text,
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = MaterialTheme.colorScheme.primary,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = MaterialTheme.colorScheme.primary
        ),
        onClick = onClick,
        painter = painter,
        enabled = enabled,
    )
}
