/*
 * Draws a square cover card. A Box with a 1:1 aspect ratio holds a cropped, rounded cover image
 * that Coil loads from title. A smaller logo image sits over its top-start corner.
 * syvolixPlaceholder supplies the bundled painter shown while the cover loads.
 */
package ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.R
import app.dimens.Dimens
import coil.compose.AsyncImage
import screen.isLargeScreen

/**
 * Renders a square cover image with a logo in its top-start corner.
 * [syvolixPlaceholder] is shown while the cover is loading.
 */
@Composable
fun SyvolixCoverImage(
    modifier: Modifier = Modifier,
    title: String?,
    contentDescription: String,
    logo: String?,
) {
    // aspectRatio comes before padding, so the square is sized from the caller's bounds first and
    // the outer padding is then taken inside that square.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .padding(Dimens.coverPadding),
    ) {
        // This image is drawn first so the logo below paints over it. fillMaxWidth with Crop fills
        // the width and trims overflow, and clip follows padding so the rounded corners match the
        // inset image.
        AsyncImage(
            model = title,
            contentDescription = contentDescription,
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimens.coverImagePadding)
                .align(Alignment.Center)
                .clip(MaterialTheme.shapes.medium),
            placeholder = syvolixPlaceholder(),
            contentScale = ContentScale.Crop,
        )
        // The logo is larger on large screens.
        AsyncImage(
            model = logo,
            contentDescription = null,
            modifier = Modifier
                .size(if (isLargeScreen()) 32.dp else 24.dp)
                .align(Alignment.TopStart),
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * Bundled Syvolix glyph painter used as the cover image placeholder.
 */
@Composable
fun syvolixPlaceholder(): Painter = painterResource(id = R.drawable.ic_syvolix_placeholder)
