package ui.components

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

/**
 * App-wide wrapper for the M3 linear progress bar. The [progress] lambda
 * supplies the current progress.
 */
@Composable
fun SyvolixProgressBar(
    modifier: Modifier = Modifier,
    progress: () -> Float,
) {
    // Clipping to CircleShape rounds the track ends. The butt cap and zero gap keep the filled
    // part flush against the track.
    LinearProgressIndicator(
        progress = progress,
        modifier = modifier.clip(CircleShape),
        color = MaterialTheme.colorScheme.primary,
        trackColor = MaterialTheme.colorScheme.surfaceVariant,
        strokeCap = StrokeCap.Butt,
        gapSize = 0.dp,
        // No stop indicator is drawn at the end of the track.
        drawStopIndicator = {},
    )
}
