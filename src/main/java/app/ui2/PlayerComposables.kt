/*
 * Holds two reusable composable slot lambdas that each draw one icon with no content description,
 * so accessibility services skip them.
 */
package app.ui2

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import design.theme.PaletteColors

object PlayerComposables {
    /**
     * Fixed at 24 dp and tinted with the palette's icon tint.
     */
    val logoSlot: @Composable () -> Unit = {
        Icon(
            painter = painterResource(2131231084),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = PaletteColors.iconTint
        )
    }
    /**
     * Sets no size modifier, so Icon's default size applies; the tint follows onSurface of the
     * current MaterialTheme and so changes with the theme.
     */
    val buttonSlot: @Composable () -> Unit = {
        Icon(
            painter = painterResource(2131231188),
            contentDescription = null,
            tint = MaterialTheme.colors.onSurface
        )
    }

}
