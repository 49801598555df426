/*
 * Shows a horizontally swiping promo carousel where each page lays a blurred cover over its own
 * background and moves, fades and shrinks as it is swiped, with page dots overlaid at the bottom
 * when there are two or more items. PromoCarousel owns the pager state, the one-page fling limit
 * and view logging, and passes the state with each page index down to PromoItemViewHolder. Each
 * page reads the pager offset inside graphicsLayer blocks, so swiping moves the layers without
 * rebuilding the page. Clicking a page passes its action, if any, to the caller's onItemClick.
 */
package app.viewholders

import android.content.res.Configuration
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.analytics.AnalyticsEvent
import app.analytics.FirebaseTracker
import app.analytics.ParamKey
import app.dimens.Dimens
import app.dimens.paddingNormal
import app.dimens.spacingSmall
import app.browsing.component.ItemDefaults
import app.browsing.row.PromoViewHolderData
import app.browsing.row.PromoViewHolderData.PromoItemViewHolderData
import ui.components.BlurredBackground
import ui.components.CoverImage
import screen.isLargeScreen as isTabletScreen
import ui.util.offsetForPage
import ui.util.pagerIndicator
import kotlin.math.absoluteValue

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PromoCarousel(
    modifier: Modifier = Modifier,
    item: PromoViewHolderData,
    onItemClick: (ItemDefaults) -> Unit = {}
) {
    val isTablet = isTabletScreen()
    val orientation = LocalConfiguration.current.orientation
    // The page count is remembered without keys, so it stays the count from first composition even
    // if a later item brings a different list.
    val size = remember { item.items.size }

    val pagerState = rememberPagerState { size }
    // atMost(1) keeps one fling from skipping past the next page, even on a fast swipe.
    val flingBehavior = PagerDefaults.flingBehavior(
        state = pagerState,
        pagerSnapDistance = PagerSnapDistance.atMost(1)
    )
    val hasMultiplePages = size >= 2
    // The effect below is keyed only on pagerState and keeps the list it captured when it started,
    // so a title is logged once while that effect runs; two pages with the same title give one
    // event.
    val seenItems = mutableListOf<String>()

    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page at once and then each time it changes, so the first
        // page is logged as soon as the carousel appears.
        snapshotFlow { pagerState.currentPage }.collect { page ->
            val title = item.items[page].title

            if (!seenItems.contains(title)) {
                FirebaseTracker.logEventWithPage(
                    AnalyticsEvent.PROMOCAROUSEL_VIEW, mapOf(ParamKey.CONTENT_TITLE to title)
                )

                seenItems.add(title)
            }
        }
    }

    Box(
        modifier = modifier
    ) {
        HorizontalPager(
            state = pagerState,
            verticalAlignment = Alignment.Top,
            flingBehavior = flingBehavior
        ) { index ->
            PromoItemViewHolder(
                item = item.items[index],
                hasIndicator = hasMultiplePages,
                index = index,
                pagerState = pagerState,
                onItemClick = onItemClick,
                isTablet = isTablet,
                orientation = orientation
            )
        }
        // The 48dp height matches the bottom spacer each page adds when hasIndicator is true, so
        // the dots sit in reserved space below the text.
        if (hasMultiplePages) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .height(48.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Dimens.spacingSmall),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // One 10dp circle per item; with 3 items on page 1, the middle dot is full
                    // white and the other two are at half alpha.
                    for (iteration in 0 until size) {
                        val color = if (pagerState.currentPage == iteration)
                            Color.White
                        else
                            Color.White.copy(alpha = 0.5f)
                        Box(
                            modifier = Modifier
                                .size(10.dp)
                                .background(color, CircleShape)
                        )
                    }
                }
                // This second 10dp box is stacked at the same start position as the dot row, and
                // pagerIndicator places it from the pager state and the dot spacing.
                Box(
                    modifier = Modifier
                        .pagerIndicator(pagerState, Dimens.spacingSmall)
                        .size(10.dp)
                )
            }
        }
    }
}

@Composable
private fun PromoItemViewHolder(
    modifier: Modifier = Modifier,
    item: PromoItemViewHolderData,
    hasIndicator: Boolean,
    index: Int,
    pagerState: PagerState,
    onItemClick: (ItemDefaults) -> Unit,
    isTablet: Boolean,
    orientation: Int,
) {
    // Both sizes are remembered without keys, so a page keeps the images chosen for the tablet
    // flag of its first composition; the background uses the smaller size and the cover the
    // larger.
    val cover = remember { item.getImageForSize(if (isTablet) 720 else 360) }
    val imageUrl = remember { item.getImageForSize(if (isTablet) 1080 else 720) }
    val interactionSource = remember { MutableInteractionSource() }

    ConstraintLayout(
        modifier = modifier
            .clickable(interactionSource = interactionSource, indication = null) {
                // A null action makes the click do nothing, and indication = null means no ripple
                // is drawn.
                item.action?.let(onItemClick)
            }
            .fillMaxWidth()
    ) {
        val (content, background) = createRefs()

        // Linked to all four parent edges with fillToConstraints, the background takes the size of
        // the whole page, which the content column decides.
        BlurredBackground(
            modifier = Modifier
                .constrainAs(background) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    height = Dimension.fillToConstraints
                    width = Dimension.fillToConstraints
                }
                .graphicsLayer {
                    val offset = pagerState.offsetForPage(index)
                    // The layer is shifted by 99 percent of its width times the page offset; with
                    // a 400px width and an offset of 0.5 it moves 198px.
                    translationX = size.width * (offset * 0.99f)
                },
            cover
        )

        // On tablets the guidelines sit at 20 percent from each side, so the content takes the
        // middle 60 percent; on phones it spans the full width.
        val startGuideline = createGuidelineFromStart(if (isTablet) 0.2f else 0f)
        val endGuideline = createGuidelineFromEnd(if (isTablet) 0.2f else 0f)

        Column(
            modifier = Modifier
                .constrainAs(content) {
                    start.linkTo(startGuideline)
                    end.linkTo(endGuideline)
                    width = Dimension.fillToConstraints
                    height = Dimension.wrapContent
                }
                .graphicsLayer {
                    val offset = pagerState.offsetForPage(index)
                    translationX = size.width * (0.99f * offset)
                    // Alpha falls linearly with distance: offset 0 gives 1, offset 1 gives 0.5,
                    // and offset 2 gives 0.
                    alpha = (2f - offset.absoluteValue) / 2f
                    // Scale drops by a tenth per page of offset, so a page one step away is drawn
                    // at 0.9 of its size.
                    val scale = 1f - offset.absoluteValue * 0.1f
                    scaleX = scale
                    scaleY = scale
                },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CoverImage(
                modifier = Modifier
                    .fillMaxWidth(
                        if (isTablet && orientation == Configuration.ORIENTATION_LANDSCAPE) 0.5f else 0.8f
                    )
                    .align(Alignment.CenterHorizontally),
                url = imageUrl,
                title = item.title,
                sticker = item.sticker,
            )

            // The text area gets a fixed height, measured from blank lines in each style
            val textMeasurer = rememberTextMeasurer()
            val titleStyle = MaterialTheme.typography.h6.copy(fontSize = 16.sp, lineHeight = 20.sp)
            val titleHeight = remember(titleStyle, textMeasurer) {
                // Two line breaks measure as three empty title lines; the remember keys re-measure
                // when the style changes, for example from a new theme.
                textMeasurer.measure("\n\n", titleStyle.copy(textAlign = TextAlign.Center)).size.height
            }
            val descriptionStyle = MaterialTheme.typography.caption.copy(lineHeight = 12.sp)
            val descriptionHeight = remember(descriptionStyle, textMeasurer) {
                // Five line breaks measure as six empty description lines at the 12sp line height.
                textMeasurer.measure("\n\n\n\n\n", descriptionStyle.copy(textAlign = TextAlign.Center)).size.height
            }
            // The measured pixel heights are summed and turned into dp, giving every page the same
            // text height whatever its title and description lengths.
            val textHeight = with(LocalDensity.current) { (titleHeight + descriptionHeight).toDp() }

            Text(
                text = buildAnnotatedString {
                    // toSpanStyle keeps only the span attributes of titleStyle, so the title's
                    // line height here comes from this 16sp ParagraphStyle, not the 20sp used when
                    // measuring.
                    withStyle(ParagraphStyle(lineHeight = 16.sp)) {
                        withStyle(titleStyle.toSpanStyle()) {
                            // appendLine ends the title paragraph, so the description starts on
                            // its own paragraph with the outer Text's settings.
                            appendLine(item.title)
                        }
                    }
                    withStyle(descriptionStyle.toSpanStyle()) {
                        append(item.description)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Dimens.paddingNormal)
                    .height(textHeight),
                color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
            )
            // With dots shown, 48dp is left free at the bottom for the indicator box; a single
            // page only gets the normal padding.
            Spacer(modifier = Modifier.height(if (hasIndicator) 48.dp else Dimens.paddingNormal))
        }
    }
}
