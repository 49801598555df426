/*
 * Builds the header of a podcast series screen in Compose: a cover over a blurred backdrop, an
 * optional play button pulled up onto the cover, favorite and share buttons, rows of category and
 * author links, and a collapsible description. SeriesHeader stacks these pieces in a centered
 * column and passes one onClick callback down, so each tappable link or favorite button reports an
 * Action to the caller. The description comes from a caller-supplied parser and reaches
 * ExpandableText as plain text. ExpandableText measures its own layout to decide whether to
 * truncate. toDescriptionSpanned joins a description and disclaimer and renders them with Markwon.
 */
package app.podcast.ui

import android.content.res.Configuration
import android.text.Spanned

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fi.pridarel.browsing.domain.entity.Link
import fi.pridarel.syvolix.R

import io.noties.markwon.Markwon

import app.browsing.component.ItemDefaults as Action
import app.browsing.action.OpenLinkAction
import app.browsing.row.CapiSeriesHeaderViewholderData as CapiSeriesHeaderData
import app.ui.button.PrimaryButton
import app.ui.button.SecondaryButton
import design.theme.extendedColors
import screen.isLargeScreen as isTablet
import ui.components.BlurredBackground
import ui.components.CoverImage
import app.dimens.Dimens
import app.dimens.buttonSize
import app.dimens.contentPadding
import app.dimens.coverBottomPadding
import app.dimens.verticalSpacing
import app.dimens.playButtonHeight

@Composable
fun measureTextWidth(text: String, style: TextStyle): Dp {
    // The measured size is in pixels, so it is converted with the current density below. For
    // example, 270 px at density 3 gives 90 dp.
    val r0 = rememberTextMeasurer().measure(text, style).size
    val dpWidth = r0.width
    val TF=(LocalDensity.current)
    var valueDp = with(TF) { dpWidth.toDp() };

    return valueDp
}

/**
 * The disclaimer follows the description after a blank line, and an empty side is left out. For
 * example, "Intro" and "Note" become "Intro\n\nNote", and "" and "Note" become "Note". If both are
 * empty, Markwon receives an empty string.
 */
fun toDescriptionSpanned(description: String, disclaimer: String, markdownParser: Markwon): Spanned {
    var desc = description
    var result: Spanned;
    if(disclaimer.isNotEmpty()){
        if(desc.isEmpty()){
            desc = disclaimer
            result = markdownParser.toMarkdown(desc)
        }else{
            desc += "\n\n$disclaimer"
            result = markdownParser.toMarkdown(desc)
        }
    }else{
        result = markdownParser.toMarkdown(desc)
    }
    return result
}

/**
 * Shows a label, then the author links in a FlowRow of at most two per row. Each tap sends an
 * OpenLinkAction carrying that author's Link. An author with a null label shows empty text but is
 * still clickable.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun Authors(
    modifier: Modifier = Modifier,
    authors: List<Link>,
    onClick: (Action) -> Unit
) {
    Row(
        modifier = modifier
            .padding(vertical = Dimens.verticalSpacing),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The authors label is as wide as the categories label so both rows line up.
        Text(
            modifier = Modifier
                .width(
                    measureTextWidth(
                        stringResource(R.string.categories),
                        MaterialTheme.typography.titleSmall
                    )
                ),
            text = stringResource(R.string.podcast_authors),
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.extendedColors.labelText
        )

        // A weight with fill false lets the links take at most the width left after the label,
        // without stretching to fill it.
        FlowRow(
            modifier = Modifier
                .weight(1f, false),
            horizontalArrangement = Arrangement.spacedBy(Dimens.itemSpacing),
            verticalArrangement = Arrangement.spacedBy(Dimens.verticalSpacing),
            maxItemsInEachRow = 2
        ) {
            for (author in authors) {
                Text(modifier = Modifier
                    .padding(start = Dimens.itemSpacing)
                    .clickable(
                        role = Role.Button,
                        onClick = { onClick(OpenLinkAction(author)) }),
                    text = author.label ?: "",
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

/**
 * The share button and the spacer before it are always shown. The favorite button appears only
 * when data.favoriteButtons is non-null.
 */
@Composable
private fun Buttons(modifier: Modifier = Modifier, data: CapiSeriesHeaderData, onClick: (Action) -> Unit) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val favoriteButtons = data.favoriteButtons
        favoriteButtons?.let {
            // The first part describes the button. The second is the Action that a tap passes to
            // onClick unchanged.
            val (button, arguments) = it

            var label = button.link?.label ?: ""
            // The icon value "favorite" picks the filled drawable. Any other value, including
            // null, picks the outline one.
            val icon = when (button.icon) {
                "favorite" -> R.drawable.ic_syvolix_fav_on
                else -> R.drawable.ic_syvolix_fav_off
            }
            SecondaryButton(
                text = label,
                onClick = { onClick(arguments) },
                size = Dimens.buttonSize,
                painter = painterResource(icon)
            )
        }
        Spacer(modifier = Modifier.size(Dimens.contentPadding))
        var label = stringResource(R.string.share)
        var icon = R.drawable.ic_persistent_44
        SecondaryButton(
            text = label,
            size = Dimens.buttonSize,
            painter = painterResource(icon)
        )
    }
}

/**
 * Shows a categories label followed by the links in a FlowRow. Each link sends an OpenLinkAction
 * with its own Link.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun Categories(
    modifier: Modifier = Modifier,
    links: List<Link>,
    onClick: (Action) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ){
        Text(
            text = stringResource(R.string.categories),
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.extendedColors.labelText
        )
            FlowRow(modifier= Modifier
                .weight(1f, false),
                verticalArrangement = Arrangement.spacedBy(Dimens.verticalSpacing)){
            // Every link but the last gets ", " appended, so Jazz, Rock and Pop read "Jazz, ",
            // "Rock, ", "Pop". The comma is part of each clickable text.
            links.forEachIndexed{index, link ->
                Text(
                    modifier = Modifier
                        .padding(start = Dimens.itemSpacing)
                        .clickable(
                            role = Role.Button,
                            onClick = { onClick(OpenLinkAction(link)) }),
                    text = if(index == links.lastIndex){link.label ?: ""} else (link.label ?: "") + ", ",
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant

                )
            }
        }

    }
}

/**
 * Each row is added only when its list is non-empty. With no categories and no authors, the column
 * is empty apart from its modifier.
 */
@Composable
private fun CategoriesAndAuthors(
    modifier: Modifier = Modifier,
    data: CapiSeriesHeaderData,
    onClick: (Action) -> Unit
) {
    Column(modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.verticalSpacing)
        ){
        if (data.categories.isNotEmpty())
            Categories(
                modifier = Modifier.fillMaxWidth(),
                links = data.categories,
                onClick = onClick
            )
        if (data.authors.isNotEmpty())
            Authors(
                modifier = Modifier.fillMaxWidth(),
                authors = data.authors,
                onClick = onClick
            )
    }
}

@Composable
private fun Cover(modifier: Modifier = Modifier, data: CapiSeriesHeaderData) {
    // Landscape wins over the tablet check, so a tablet in landscape also gets 4. A 400 dp wide
    // phone in portrait gets a 1.25 ratio, making the cover 320 dp tall.
    val orientation = LocalConfiguration.current.orientation
    val targetRatio = when {
        orientation == Configuration.ORIENTATION_LANDSCAPE -> 4f
        isTablet() -> 2f
        else -> 1.25f
    }

    Box(
        modifier = modifier.aspectRatio(targetRatio)
    ) {
        // The thumbnail is drawn first and the large image is drawn over it, centered and padded,
        // together with the sticker and title.
        BlurredBackground(
            Modifier, data.thumbnailUrl
        )
        CoverImage(
            Modifier
                .padding(
                    top = Dimens.contentPadding, bottom = Dimens.coverBottomPadding
                )
                .align(Alignment.Center),
            data.largeImageUrl,
            data.sticker,
            data.title
        )
    }
}

/**
 * On the first pass the full text is laid out with maxLinesDefault lines. If it overflows,
 * onTextLayout records the overflow and the cut offset, and the next composition shows only the
 * text up to that offset. Tapping toggles between this cut form and the full text, and taps are
 * enabled only once overflow has been seen.
 */
@Composable
private fun ExpandableText(
    modifier: Modifier = Modifier,
    modifier2: Modifier = Modifier,
    text: String,
    maxLinesDefault: Int = 5
) {
    var isExpanded by remember { mutableStateOf(false) }
    var hasOverflow by remember { mutableStateOf(false) }
    // Character offset at which the collapsed text is cut.
    var maxLines by remember { mutableIntStateOf(0) }
    // With a null indication, taps on the column show no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = hasOverflow,
                onClick = { isExpanded = !isExpanded })
            .then(modifier)
    ) {
        val displayText = buildAnnotatedString {
            if (hasOverflow && !isExpanded) {
                // Trailing whitespace and periods are stripped so the cut text ends cleanly. For
                // example, a cut ending in "story. " shows as "story".
                append(text.substring(0, maxLines).trimEnd { it.isWhitespace() || it == '.' })
            } else {
                append(text)
            }
        }
        // When expanded, the line limit is lifted entirely. When collapsed, it stays at
        // maxLinesDefault, which is 5 unless the caller changes it.
        val linesToShow =
            if (isExpanded) Int.MAX_VALUE else maxLinesDefault
        Text(
            text = displayText,
            modifier = modifier2
                .fillMaxWidth()
                .animateContentSize(),
            color = MaterialTheme.extendedColors.bodyText,
            maxLines = linesToShow,
            onTextLayout = { result ->
                if (!isExpanded && result.hasVisualOverflow) {
                    // This runs only while collapsed. Once set, hasOverflow is never reset, so the
                    // toggle stays available.
                    hasOverflow = true
                    // This takes the smaller of the laid-out line count and maxLinesDefault, so
                    // the index below names the last visible line.
                    val effectiveMaxLines =
                        if (result.lineCount < maxLinesDefault) result.lineCount
                        else maxLinesDefault
                    // getLineEnd gives the character offset just past that line. For example, if
                    // the fifth line ends at 312, the collapsed text is the first 312 characters.
                    val lastOffset =
                        result.getLineEnd(effectiveMaxLines - 1)
                    maxLines = lastOffset
                }
            },
            style = MaterialTheme.typography.bodyMedium
        )
        // The arrow shows only when the text can expand, and it turns upside down while the text
        // is expanded.
        RotatingIcon(
            modifier = Modifier
                .size(32.dp)
                .align(Alignment.CenterHorizontally),
            visible = hasOverflow,
            expanded = isExpanded
        )
    }
}

@Composable
fun PlayButton(
    modifier: Modifier = Modifier,
    text: String?,
    onClick: () -> Unit
) {
    // A null text falls back to the localized play string.
    PrimaryButton(
        modifier = modifier,
        onClick = onClick,
        text = text ?: stringResource(R.string.play),
        painter = painterResource(R.drawable.ic_play_filled)
    )
}

@Composable
private fun RotatingIcon(
    modifier: Modifier = Modifier,
    visible: Boolean,
    expanded: Boolean
) {
    // The Box keeps the modifier's size even when the icon is hidden, so the space under the text
    // stays reserved.
    Box(modifier = modifier) {
        if (visible) {
            // The animation state exists only while the icon is visible. When it first appears, it
            // starts at its target angle rather than animating.
            val rotation by animateFloatAsState(targetValue = if (expanded) 180f else 0f, label = "IconRotation")
            Icon(
                painter = painterResource(R.drawable.ic_arrow_down),
                contentDescription = "Näytä lisää...",
                modifier = Modifier
                    .size(32.dp)
                    .rotate(rotation),
                tint = MaterialTheme.colorScheme.surfaceContainerLow
            )
        }
    }
}


@Composable
fun SeriesHeader(
    modifier: Modifier = Modifier,
    data: CapiSeriesHeaderData,
    onClick: (Action) -> Unit,
    parser: (String, String) -> Spanned
) {
    // The header is stacked top to bottom as cover, play button, action buttons, categories and
    // authors, and then the description.
    Surface(
        modifier = modifier,
        color = MaterialTheme.colorScheme.background,
        contentColor = MaterialTheme.colorScheme.onTertiaryContainer
    ) {
        Column(modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally) {

            Cover(modifier = Modifier.fillMaxWidth(), data = data)
            // The play item itself is the Action sent on tap, and its label, if any, becomes the
            // button text.
            data.playItem?.let {
                // Lifts the play button halfway over the cover.
                PlayButton(
                    modifier = Modifier.offset(
                        y = -(playButtonHeight / 2f)
                    ),
                    text = it.label,
                    onClick = { onClick(it) }
                )
            }
            Buttons(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = Dimens.contentPadding,
                        end = Dimens.contentPadding,
                        bottom = Dimens.contentPadding
                    ),
                data = data,
                onClick = onClick
            )
            // On large screens this block and the description take 60% of the width, and the
            // column's horizontal alignment centers them.
            CategoriesAndAuthors(
                modifier = Modifier
                    .fillMaxWidth(if (isTablet()) 0.6f else 1.0f)
                    .padding(
                        start = Dimens.contentPadding,
                        end = Dimens.contentPadding,
                        bottom = Dimens.contentPadding
                    ),
                data = data, onClick = onClick)

            // This is recomputed only when data.description or data.disclaimer changes. Calling
            // toString() keeps just the text of the Spanned, so markdown styling is lost and only
            // its plain characters are shown.
            val description = remember(data.description, data.disclaimer) {
                // The parser receives the description first and the disclaimer second.
                parser(data.description, data.disclaimer).toString()
            }

            ExpandableText(
                modifier = Modifier
                    .fillMaxWidth(if (isTablet()) 0.6f else 1.0f)
                    .padding(horizontal = Dimens.contentPadding),
                text = description
            )
        }
    }
}
