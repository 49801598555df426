/*
 * Draws an image from the given data as a blurred, full-size backdrop, with a transparent Surface
 * stacked on top of it. BlurredImage chooses how to blur according to the platform version.
 * BlurredBackground only layers that image under the overlay content from
 * BlurredBackgroundLambdas.
 */
package ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface

import android.os.Build

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.draw.blur

@Composable
fun BlurredBackground(
    modifier: Modifier = Modifier,
    contentDescription: String?
) {
    Box(
        contentAlignment = androidx.compose.ui.Alignment.TopStart,
        modifier = modifier
    ) {
        // Box draws later children above earlier ones, so the image must come first to stay behind
        // the Surface.
        BlurredImage(
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize()
        )

        // The transparent colour leaves the blurred image visible, and contentColor makes
        // onSurface the default colour for the overlay content.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color.Transparent,
            contentColor =
                MaterialTheme
                    .colorScheme
                    .onSurface,
            content = BlurredBackgroundLambdas.content
        )
    }
}

@Composable
fun BlurredImage(
    modifier: Modifier = Modifier,
    contentDescription: String?
) {
    // The contentDescription parameter is used as the image model, and the image itself gets no
    // description. From S_V2 on, the blur is a drawing modifier of 25dp on both axes, and
    // Rectangle keeps the blur inside the image bounds.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
        coil.compose.AsyncImage(
            model = contentDescription,
            contentDescription = null,
            modifier =
                modifier.blur(
                    androidx.compose.ui.unit.Dp(25f),
                    androidx.compose.ui.unit.Dp(25f),
                    androidx.compose.ui.draw.BlurredEdgeTreatment.Rectangle
                ),
            contentScale = androidx.compose.ui.layout.ContentScale.Crop,
            filterQuality = FilterQuality.High
        )
    } else {
        // Older platforms blur the image itself while loading it
        coil.compose.AsyncImage(
            model =
                coil.request.ImageRequest
                    .Builder(LocalContext.current)
                    .data(contentDescription)
                    .transformations(
                        BlurTransformation(
                            context = LocalContext.current,
                            radius = 25f
                        )
                    ).build(),
            contentDescription = null,
            modifier = modifier,
            contentScale = androidx.compose.ui.layout.ContentScale.Crop,
            filterQuality = FilterQuality.High
        )
    }
}
