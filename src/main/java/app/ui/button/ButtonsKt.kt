/*
 * Shared Compose buttons: a filled pill button and an outlined button, each showing an optional
 * leading icon before its text. Both chain applyEnabledPadding onto the caller's modifier, so a
 * disabled button fades to half alpha and every button sits at the same fixed height. The text
 * colour is always taken from the passed colors' contentColor.
 */
package app.ui.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import app.dimens.Dimens
import app.dimens.ExtraSpacing
import java.util.Locale

@Composable
fun BaseButton(
    modifier: Modifier = Modifier,
    text: String,
    painter: Painter? = null,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    uppercase: Boolean = false
) {
    // Alpha and the fixed height are chained after the caller's modifier rather than replacing it.
    val updatedModifier = modifier.applyEnabledPadding(enabled = enabled)

    // RoundedCornerShape(100) rounds the corners at 100 percent, giving a pill shape. Elevation is
    // removed, and the vertical content padding is zero because the modifier already fixes the
    // height.
    Button(
        onClick = onClick,
        modifier = updatedModifier,
        enabled = enabled,
        shape = RoundedCornerShape(100),
        colors = colors,
        elevation = null,
        contentPadding = PaddingValues(
            start = Dimens.spacing24,
            top = 0.dp,
            end = Dimens.spacing24,
            bottom = 0.dp
        )
    ) {
        // With a painter, a 16dp icon and an 8-unit gap come before the text; without one, only
        // the text is drawn.
        if (painter != null) {
            Icon(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
            )
            Spacer(
                modifier = Modifier.width(
                    Dimens.spacing8
                )
            )
        }
        // Locale.ROOT keeps the uppercasing independent of the device language. Because the colour
        // is contentColor even when the button is disabled, the faded look comes from the alpha.
        Text(
            text = if (uppercase) text.uppercase(Locale.ROOT) else text,
            color = colors.contentColor
        )
    }
}

@Composable
fun BaseOutlinedButton(
    modifier: Modifier = Modifier,
    text: String = "",
    painter: Painter? = null,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
    colors: ButtonColors = ButtonDefaults.outlinedButtonColors(),
) {
    val updatedModifier = modifier.applyEnabledPadding(enabled = enabled)

    // The 1dp border also uses contentColor, so the outline and the text always match.
    OutlinedButton(
        onClick = onClick,
        modifier = updatedModifier,
        enabled = enabled,
        colors = colors,
        border = BorderStroke(1.dp, colors.contentColor)
    ) {
        // Compared with BaseButton, the outlined variant uses a larger 18dp icon and a narrower
        // 4-unit gap.
        if (painter != null) {
            Icon(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .size(18.dp)
            )
            Spacer(
                modifier = Modifier.width(
                    Dimens.spacing4
                )
            )
        }
        Text(
            text = text,
            color = colors.contentColor
        )
    }
}

/** Half-transparent when disabled, opaque otherwise. */
fun Modifier.applyEnabledAlpha(enabled: Boolean): Modifier {
    return this.alpha(
        alpha = if (enabled) 1.0f else 0.5f
    )
}

/** Applies the enabled-state alpha and the fixed button height. */
fun Modifier.applyEnabledPadding(enabled: Boolean): Modifier {
    return applyEnabledAlpha(enabled)
        .height(ExtraSpacing.spacing36)
}
