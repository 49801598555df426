/*
 * Draws a tab strip with a sort button. Both sit in a content area that is centered and narrowed
 * to 0.6 of the width on large screens. Each tab is a text button that reports its label through
 * onTabSelected. The selected tab is drawn at full opacity with a primary-colored underline, the
 * others at 0.6 opacity.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.browsing.row.TabContainerViewHolderData
import screen.isLargeScreen

@Composable
fun TabContainer(
    data: TabContainerViewHolderData,
    onSortClick: () -> Unit,
    onTabSelected: (label: String) -> Unit,
    modifier: Modifier = Modifier,
) {

    // Tabs and sort button use a narrower, centered area on large screens
    val contentWidthFraction = if (isLargeScreen()) 0.6f else 1f

    // The outer box spans the full width so the inner area can be centered; on a large screen the
    // inner box takes 0.6 of it, leaving 0.2 empty on each side.
    Box(modifier = modifier.fillMaxWidth()) {
        // The tab row aligns to the start and the sort button to the end of this same box, so they
        // share its width.
        Box(
            modifier = Modifier
                .fillMaxWidth(contentWidthFraction)
                .align(Alignment.Center)
        ) {
            // Tab row
            Row(
                modifier = Modifier.align(Alignment.CenterStart)
            ) {
                // Tabs appear in list order. The highlight comes only from tab.selected in the
                // data, since a click just reports the label and keeps no local state.
                data.tabs.forEach { tab ->
                    val labelAlpha = if (tab.selected) 1f else 0.6f
                    // Read here in composable scope because the drawBehind lambda is not
                    // composable and cannot read MaterialTheme.
                    val contentColor = MaterialTheme.colorScheme.primary

                    TextButton(
                        onClick = { onTabSelected(tab.label) }
                    ) {
                        Text(
                            text = tab.label,
                            style = MaterialTheme.typography.labelLarge,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = labelAlpha),
                            modifier = Modifier
                                .drawBehind {
                                    // Underline the selected tab along the bottom edge
                                    val thickness = 1.5.dp.toPx()
                                    // drawBehind comes before padding, so size covers the padded
                                    // area. The line therefore spans the label plus 4dp on each
                                    // side and sits on the bottom edge, with half of its stroke
                                    // below the bounds.
                                    val y = size.height
                                    if (tab.selected) {
                                        drawLine(
                                            color = contentColor,
                                            start = Offset(0f, y),
                                            end = Offset(size.width, y),
                                            strokeWidth = thickness
                                        )
                                    }
                                }
                                .padding(horizontal = 4.dp)
                        )
                    }
                }
            }

            // Sort button
            TextButton(
                onClick = { onSortClick() },
                modifier = Modifier.align(Alignment.CenterEnd)
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.Sort,
                    contentDescription = stringResource(R.string.menu_sort_episodes)
                )
            }
        }
    }
}
