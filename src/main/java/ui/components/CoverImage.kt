package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The square cover image of [url] with the [sticker] logo in its corner; [title] describes the
 * image.
 */
@Composable
fun CoverImage(
    modifier: Modifier = Modifier,
    url: String?,
    sticker: String?,
    title: String?,
) {
    SyvolixCoverImage(
        modifier = modifier,
        title = url,
        contentDescription = title.orEmpty(),
        logo = sticker,
    )
}
