/*
 * Two buttons that differ only in the base they draw with and their colours. Both pass the text,
 * optional icon, enabled state and click handler through unchanged, and the click handler does
 * nothing by default.
 */
package app.ui.button

import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import app.dimens.SuperSpacing36

/**
 * The filled button of a screen's main action, with an optional icon before the text.
 */
@Composable
fun PrimaryButton(
    modifier: Modifier = Modifier,
    text: String,
    painter: Painter? = null,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Colours come from MaterialTheme at composition time, so the button follows the current
    // theme's primary and onPrimary colours.
    BaseButton(
        modifier = modifier,
        text = text,
        painter = painter,
        enabled = enabled,
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary,
        ),
    )
}

/**
 * The outlined button of a secondary action, at least [size] high.
 */
@Composable
fun SecondaryButton(
    modifier: Modifier = Modifier,
    text: String,
    painter: Painter? = null,
    size: Dp = SuperSpacing36,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    // The minimum height is added to the caller's modifier. Only the content colour is set, and
    // the other colours keep the outlined defaults.
    BaseOutlinedButton(
        modifier = modifier.heightIn(min = size),
        text = text,
        painter = painter,
        enabled = enabled,
        onClick = onClick,
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = MaterialTheme.colorScheme.onSurface,
        ),
    )
}
