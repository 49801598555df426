/*
 * Centers content on wide layouts by flanking it with two tinted spacers, and shows it alone on
 * narrow ones. The content lambda receives the Modifier it should apply, which carries its weight
 * in the wide case, so content must use that argument for the 20/60/20 split to hold.
 */
package ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun RowWithSpaces(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.background,
    content: @Composable (Modifier) -> Unit,
) {
    // The caller's modifier sizes this BoxWithConstraints, whose maxWidth decides the layout; it
    // is never passed on to content.
    BoxWithConstraints(modifier = modifier) {
        // Narrow screens show the content alone; wider ones add colored side spaces.
        val small = maxWidth < 600.dp
        if (small) {
            content(Modifier)
        } else {
            Row(
                modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With fill true the weights split the width 0.2/0.6/0.2, so at 1000.dp that is
                // 200, 600 and 200 dp; alpha 0.1 comes before background, so the color is drawn at
                // ten percent opacity.
                Spacer(
                    modifier = Modifier.fillMaxWidth(0.2f).fillMaxHeight().alpha(0.1f).weight(0.2f, true)
                        .background(color),
                )
                content(Modifier.fillMaxWidth(0.6f).weight(0.6f, true).wrapContentHeight())
                Spacer(
                    modifier = Modifier.fillMaxWidth(0.2f).fillMaxHeight().weight(0.2f, true).alpha(0.1f)
                        .background(color),
                )
            }
        }
    }
}
