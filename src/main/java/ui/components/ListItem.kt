/*
 * Draws a list row with a 48 dp image tile, a title and subtitle column, and optional trailing
 * content. Both public composables wrap the shared private row in a full-width column, and the
 * progress variant adds a bar under that row. The row loads its image through Coil from the given
 * URL and skips the load in inspection mode.
 */
package ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.R
import app.dimens.Dimens
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter

/**
 * The icon parameter is passed on as the row's image URL and defaults to an empty string.
 */
@Composable
fun ListItem(
  modifier: Modifier = Modifier,
  title: String,
  subtitle: String,
  icon: String? = "",
  iconColor: Color? = null,
  content: (@Composable () -> Unit)? = null,
) {
  Column(modifier = modifier.fillMaxWidth().wrapContentHeight()) {
    ListItemContent(
      title = title,
      subtitle = subtitle,
      imageUrl = icon,
      iconColor = iconColor,
      content = content,
    )
  }
}

@Composable
private fun ListItemContent(
  modifier: Modifier = Modifier,
  title: String,
  subtitle: String,
  imageUrl: String?,
  iconColor: Color? = null,
  content: (@Composable () -> Unit)? = null,
) {
  // The painter is built only to supply its request, and AsyncImage loads from that request rather
  // than drawing this painter.
  val painter = rememberAsyncImagePainter(model = imageUrl)
  Row(
    modifier = modifier,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Surface(
      modifier = Modifier.size(48.dp),
      shape = MaterialTheme.shapes.small,
    ) {
      // Images are not loaded in previews.
      if (!LocalInspectionMode.current) {
        // The placeholder drawable shows until the image arrives.
        AsyncImage(
          model = painter.request,
          contentDescription = null,
          modifier = Modifier.fillMaxSize(),
          placeholder = painterResource(R.drawable.ic_placeholder),
        )
      }
    }
    // weight(1f) gives the text column all the width left after the 48 dp tile and any trailing
    // content. iconColor, when set, colors both lines of text; otherwise they fall back to
    // onSurface.
    Column(
      modifier =
        Modifier.weight(1f).wrapContentHeight().padding(start = Dimens.spacing8),
      content = {
        Text(
          title,
          color = iconColor ?: MaterialTheme.colorScheme.onSurface,
          overflow = TextOverflow.Ellipsis,
          maxLines = 2,
          style = MaterialTheme.typography.titleMedium,
        )
        Text(
          subtitle,
          color = iconColor ?: MaterialTheme.colorScheme.onSurface,
          maxLines = 1,
          style = MaterialTheme.typography.bodyMedium,
        )
      },
    )
    // Trailing content comes after the weighted column, so it sits at the row's end.
    content?.invoke()
  }
}

@Composable
fun ListItemWithProgress(
  modifier: Modifier = Modifier,
  title: String,
  subtitle: String,
  imageUrl: String,
  iconColor: Color? = null,
  progress: Float,
) {
  Column(modifier = modifier.fillMaxWidth().wrapContentHeight()) {
    ListItemContent(
      title = title,
      subtitle = subtitle,
      imageUrl = imageUrl,
      iconColor = iconColor,
    )
    // Progress is passed as a lambda, so the bar reads the value when it draws.
    SyvolixProgressBar(
      modifier =
        Modifier.fillMaxWidth()
          .padding(
            top = Dimens.spacing4,
          ),
      progress = { progress },
    )
  }
}
