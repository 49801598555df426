package ui.util

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * How far [page] is from the page that is settled: 0 when it is the current page, 1 when it is
 * one page away; positive while it moves out towards the start, negative on the end side.
 */
fun PagerState.offsetForPage(page: Int): Float =
    (currentPage - page) + currentPageOffsetFraction

/**
 * The moving dot of a page indicator: a white circle that follows the pager position over a row
 * of dots of [dotSize] placed [spacing] apart.
 */
fun Modifier.pagerIndicator(pagerState: PagerState, spacing: Dp, dotSize: Dp = 10.dp): Modifier =
    this
        .offset {
            val position = pagerState.currentPage + pagerState.currentPageOffsetFraction
            IntOffset((position * (dotSize + spacing).toPx()).roundToInt(), 0)
        }
        .background(Color.White, CircleShape)
