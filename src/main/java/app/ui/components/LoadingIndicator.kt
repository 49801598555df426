/*
 * Shows a circular progress arc that fills from empty to full every 900 ms and then starts over,
 * optionally over a translucent backdrop. The visible flag only decides whether the box paints
 * that backdrop; the indicator is composed either way.
 */
package app.ui.components

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun LoadingIndicator(
    modifier: Modifier = Modifier,
    visible: Boolean = false
) {
    val infiniteTransition = rememberInfiniteTransition(label = "InfinitePogressAnim")
    // Runs from 0 to 1 over 900 ms and then jumps back to 0, so the arc fills and resets instead
    // of spinning.
    val pogressRatio by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(900)
        ),
        label = "PogressAnimValue"
    )

    Box(
        contentAlignment = Alignment.Center,
        modifier = if (visible) {
            // The theme background at 60% opacity dims whatever the box is layered over.
            modifier.background(
                color = MaterialTheme.colorScheme.background.copy(alpha = .6f)
            )
        } else {
            modifier
        }
    ) {
        CircularProgressIndicator(progress = pogressRatio)
    }
}
