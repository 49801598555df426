/*
 * Builds the player details screen: a top bar with a back button and an optional three-dot menu,
 * and below it a scrollable details view whose artwork and padding widths depend on the window
 * width class. Link taps and menu item taps both reach the caller through one callback that
 * receives an ItemDefaults action, so the caller tells actions apart, not the source widget.
 * getPlaylistName separately turns an episode filter into a display name.
 */
package app.ui2

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.browsing.component.ItemDefaults
import app.content.model.ContentLink
import app.content.model.ContentMenu
import app.content.model.ContentState
import app.content.model.ContentViewState
import app.content.model.EpisodeFilter
import app.window.WindowBreakpoints
import app.window.WindowSize
import design.dimens.Dimensions
import design.theme.PaletteColors
import io.noties.markwon.Markwon
import ui.components.ContentDetailsView


/**
 * Shows the link text followed by a chevron, both in the default swatch colour, and on click
 * passes the link's own action, not the link, to onLinkClick.
 */
@Composable
fun LinkButton(
    modifier: Modifier = Modifier,
    contentLink: ContentLink,
    onLinkClick: (ItemDefaults) -> Unit = {},
) {
    TextButton(
        onClick = { onLinkClick(contentLink.action) },
        modifier = modifier
    ) {
        Text(
            text = contentLink.text,
            color = PaletteColors.defaultSwatch,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge,
        )
        Icon(
            painter = painterResource(id = design.R.drawable.ic_chevron_right),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = PaletteColors.defaultSwatch
        )
    }
}

@Composable
fun PlayerDetails(
    state: ContentViewState,
    windowSize: WindowSize,
    markwon: Markwon,
    onBackClick: () -> Unit = {},
    onItemClick: (ItemDefaults) -> Unit = {},
    scrollState: ScrollState = rememberScrollState(),
) {
    // Fraction of the available width given to fillMaxWidth for the padding modifier. For example,
    // a compact width class yields 0.3f, so that modifier fills 30% of the width. Keying remember
    // on the width class means it is only recomputed when the class changes.
    val padding: Float = remember(windowSize.widthSizeClass) {
        when (windowSize.widthSizeClass) {
            WindowBreakpoints.compact() -> 0.3f
            WindowBreakpoints.medium() -> 0.4f
            else -> 0.6f
        }
    }
    // Artwork width fraction, chosen the same way. Compact gives half the width, medium gives
    // 0.6f, and any other class gives full width.
    val artworkSize: Float = remember(windowSize.widthSizeClass) {
        when (windowSize.widthSizeClass) {
            WindowBreakpoints.compact() -> 0.5f
            WindowBreakpoints.medium() -> 0.6f
            else -> 1f
        }
    }

    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // The top bar is drawn for every state, so the back button stays reachable even when no
        // details are shown.
        PlayerDetailsTopBar(
            state = state,
            onBackClick = onBackClick,
            onMenuClick = onItemClick
        )

        // Details appear only for a ContentState whose showPaywall is false. In every other case
        // the column holds just the top bar.
        if (state is ContentState) {
            if (state.showPaywall.not()) {
                // The content slot adds a LinkButton only when state.link is non-null, and it
                // reuses onItemClick, so link actions and menu actions share one handler.
                ContentDetailsView(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState),
                    artworkModifier = Modifier.fillMaxWidth(artworkSize),
                    paddingModifier = Modifier.fillMaxWidth(padding),
                    artwork = state.artwork,
                    title = state.title,
                    subTitle = state.subTitle,
                    description = state.description,
                    disclaimer = state.disclaimer,
                    sticker = state.sticker,
                    markwon = markwon,
                    content = {
                        state.link?.let { link ->
                            LinkButton(
                                contentLink = link,
                                onLinkClick = onItemClick
                            )
                        }
                    }
                )
            }
        }

    }
}

/**
 * Pads the row by the shared content padding and spaces the back button and menu to opposite ends.
 */
@Composable
fun PlayerDetailsTopBar(
    state: ContentViewState,
    onBackClick: () -> Unit = {},
    onMenuClick: (ItemDefaults) -> Unit = {},
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(Dimensions.contentPadding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        IconButton(
            onClick = { onBackClick() }
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null
            )
        }

        // The menu is shown only when the state is a ContentState and its contentMenu is non-null.
        // Otherwise the row holds only the back button.
        if (state is ContentState) {
            if (state.contentMenu != null) {
                ThreeDotsMenu(
                    contentMenu = state.contentMenu!!,
                    onMenuClick = onMenuClick
                )
            }
        }
    }
}

@Composable
fun ThreeDotsMenu(
    modifier: Modifier = Modifier,
    contentMenu: ContentMenu,
    onMenuClick: (ItemDefaults) -> Unit,
) {
    // Open or closed flag held by remember, so it survives recomposition but starts closed again
    // whenever the menu enters composition.
    var expanded by remember { mutableStateOf(false) }

    Box(
        modifier = modifier
    ) {
        // Tapping the icon toggles the menu, so a second tap closes it.
        IconButton(onClick = { expanded = !expanded }) {
            Icon(
                imageVector = Icons.Filled.MoreVert,
                contentDescription = null
            )
        }

        // Dismissal, for example a tap outside the menu, sets expanded to false.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // Adds one entry per menu item, in list order. A click closes the menu first and then
            // hands that item's action to onMenuClick.
            contentMenu.items.forEach { menuItem ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = stringResource(menuItem.titleResId),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    },
                    onClick = {
                        expanded = false
                        onMenuClick(menuItem.action)
                    }
                )
            }
        }
    }
}

/**
 * Picks a localized name for each of the three named filters. For NONE it returns fallbackName, or
 * an empty string when fallbackName is null, so the result is never null.
 */
@Composable
fun getPlaylistName(
    playlist: EpisodeFilter,
    fallbackName: String?
): String {
    val name = when (playlist) {
        EpisodeFilter.NEW_EPISODES -> stringResource(R.string.general_playlist_name_episodes)
        EpisodeFilter.FAVORITE_EPISODES -> stringResource(R.string.general_playlist_name_favorites)
        EpisodeFilter.DOWNLOADED -> stringResource(R.string.general_playlist_name_downloads)
        EpisodeFilter.NONE -> fallbackName ?: ""
    }
    return name
}
