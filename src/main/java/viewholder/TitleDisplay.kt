/*
 * Composable that shows a TextDisplayData title above its description in a start-aligned column.
 * The title sits in a row followed by a 2dp divider. Font sizes switch on ScreenSize.isLarge():
 * the title is 32sp on large screens and 24sp otherwise, and the description is 14sp or 12sp.
 */
package viewholder

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import design.theme.extendedColors
import app.dimens.Dimens
import screen.ScreenSize
import viewholder.TextDisplayViewHolderData as TextDisplayData

@Composable
fun TitleDisplay(
    modifier: Modifier = Modifier,
    item: TextDisplayData,
) {
    // The end padding is zero while the start padding is 16dp, so the column runs to the right
    // edge of its space.
    Column(
        modifier = modifier
            .padding(start = Dimens.spacing16, top = Dimens.spacing40, bottom = Dimens.spacing16, end = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Children are measured in order, so the divider gets only the width left over after the
        // title.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // Turning off font padding and centring the line height without trimming keeps the
            // title text vertically centred beside the divider.
            Text(
                    item.title,
                    modifier = Modifier.padding(end = Dimens.spacing16),
                    color = MaterialTheme.extendedColors.title,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.titleMedium.copy(
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                        lineHeightStyle = LineHeightStyle(
                            alignment = LineHeightStyle.Alignment.Center,
                            trim = LineHeightStyle.Trim.None,
                        ),
                        fontSize = if (ScreenSize.isLarge()) 32.sp else 24.sp,
                    ),
                )
            // The second argument is the divider's thickness.
            Divider(Modifier, 2.dp)
        }
        // Sits below the title row, and its 16dp end padding keeps the text off the right edge.
        Text(
                item.description,
                modifier = Modifier.padding(end = Dimens.spacing16),
                color = MaterialTheme.extendedColors.description,
                fontSize = if (ScreenSize.isLarge()) 14.sp else 12.sp,
                style = MaterialTheme.typography.bodyMedium,
            )
    }
}
