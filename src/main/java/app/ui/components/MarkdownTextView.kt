/*
 * Renders markdown in Compose by hosting a classic TextView. MarkdownText turns Compose color,
 * size, alignment and font into a view built by createTextView. On every update it hands its
 * markdown string to a Markwon renderer that the caller passes in. createMarkwon builds that
 * renderer, and the onSeekEvent callback given to it travels through SeekLinkPlugin to
 * SeekLinkHandler, which handles taps on links in the rendered text. The MarkdownTextView object
 * only forwards to createMarkwon.
 */
package app.ui.components

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.SoftBreakAddsNewLinePlugin
import io.noties.markwon.core.MarkwonTheme
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat

@Composable
fun MarkdownText(
    markdown: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign = TextAlign.Start,
    fontResource: Int? = null,
    style: TextStyle = LocalTextStyle.current,
    viewId: Int? = null,
    onClick: (() -> Unit)? = null,
    linkTextColor: Color? = null,
    markwonRenderer: Markwon
) {
    // Read here because the view factory runs outside composition and cannot read composition
    // locals. It becomes the text color when neither color nor style gives one.
    val defaultLinkColor = LocalContentColor.current
    
    // The keys cover every styling input. markdown and markwonRenderer are not keys because update
    // applies them to the existing view.
    val viewFactory: (Context) -> TextView = remember(
        color,
        defaultLinkColor,
        fontSize,
        textAlign,
        fontResource,
        style,
        viewId,
        onClick,
        linkTextColor
    ) {
        { context: Context ->
            createTextView(
                context = context,
                color = color,
                defaultColor = defaultLinkColor,
                fontSize = fontSize,
                textAlign = textAlign,
                fontResource = fontResource,
                style = style,
                viewId = viewId,
                onClick = onClick,
                linkTextColor = linkTextColor
            )
        }
    }
    
    // factory creates the TextView once. update then runs, and runs again on recomposition, so new
    // markdown is parsed and set on the same view.
    AndroidView(
        modifier = modifier,
        factory = viewFactory,
        update = { view ->
            markwonRenderer.setMarkdown(view, markdown)
        }
    )
}

private fun createTextView(
    context: Context,
    color: Color = Color.Unspecified,
    defaultColor: Color,
    fontSize: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign = TextAlign.Start,
    maxLines: Int = Int.MAX_VALUE,
    fontResource: Int? = null,
    style: TextStyle,
    viewId: Int? = null,
    onClick: (() -> Unit)? = null,
    linkTextColor: Color? = null
): TextView {
    // Without an explicit color the style color is used, and without that the default color
    val textColor = if (color == Color.Unspecified) {
        val styleColor = style.color
        if (styleColor == Color.Unspecified) defaultColor else styleColor
    } else {
        color
    }
    // Merging lets the explicit values win over style and keeps everything else from it. Only the
    // resulting fontSize is read below, and an unspecified fontSize argument falls back to
    // style.fontSize.
    val overriddenStyle = style.merge(
        TextStyle(
            color = textColor,
            fontSize = if (fontSize != TextUnit.Unspecified) fontSize else style.fontSize,
            textAlign = textAlign
        )
    )
    return TextView(context).apply {
        if (onClick != null) {
            setOnClickListener {
                onClick.invoke()
            }
        }
        
        setTextColor(textColor.toArgb())
        this.maxLines = maxLines
        // value is the bare number of the TextUnit and is applied as sp, so a 16.sp style gives 16
        // sp text.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, overriddenStyle.fontSize.value)
        
        viewId?.let { id = it }
        
        // Left and Start map to text start, Right and End to text end, and Center to center.
        // Anything else, such as Justify, maps to start.
        textAlignment = when (textAlign) {
            TextAlign.Left, TextAlign.Start -> View.TEXT_ALIGNMENT_TEXT_START
            TextAlign.Right, TextAlign.End -> View.TEXT_ALIGNMENT_TEXT_END
            TextAlign.Center -> View.TEXT_ALIGNMENT_CENTER
            else -> View.TEXT_ALIGNMENT_TEXT_START
        }
        linkTextColor?.let { setLinkTextColor(it.toArgb()) }
        viewId?.let { id = it }
        
        textAlignment = when (textAlign) {
            TextAlign.Left, TextAlign.Start -> View.TEXT_ALIGNMENT_TEXT_START
            TextAlign.Right, TextAlign.End -> View.TEXT_ALIGNMENT_TEXT_END
            TextAlign.Center -> View.TEXT_ALIGNMENT_CENTER
            else -> View.TEXT_ALIGNMENT_TEXT_START
        }

        
        linkTextColor?.let { setLinkTextColor(it.toArgb()) }

        // This typeface applies to the whole TextView; headings get theirs from the Markwon theme
        // instead.
        fontResource?.let { resourceId ->
            typeface = ResourcesCompat.getFont(context, resourceId)
        }
    }
}

/**
 * Every Markwon built here sends link taps to SeekLinkHandler, because SeekLinkPlugin replaces the
 * link resolver. Soft line breaks in the source become real newlines.
 */
fun createMarkwon(
    context: Context,
    fontResource: Int? = null,
    onSeekEvent: (Long) -> Unit = {}
): Markwon {
    return Markwon.builder(context)
        .usePlugin(io.noties.markwon.linkify.LinkifyPlugin.create(7, true))
        .usePlugin(SoftBreakAddsNewLinePlugin.create())
        .usePlugin(SeekLinkPlugin(onSeekEvent))
        .usePlugin(object : AbstractMarkwonPlugin() {
            override fun configureTheme(builder: MarkwonTheme.Builder) {
                // A height of zero drops the rule Markwon draws under level 1 and 2 headings.
                builder.headingBreakHeight(0)
                // These are the sizes of heading levels 1 to 6 relative to the text size, so with
                // 16 sp body text a level 1 heading is 24 sp and a level 6 heading is about 10.7
                // sp.
                builder.headingTextSizeMultipliers(floatArrayOf(1.5f, 1.25f, 1.15f, 1f, .83f, .67f))
                fontResource?.let { resourceId ->
                    ResourcesCompat.getFont(context, resourceId)?.let { font ->
                        builder.headingTypeface(font)
                    }
                }
            }
        })
        .build()
}

/**
 * The Markwon renderer of the app's markdown views, under the name of this file.
 */
object MarkdownTextView {
    /**
     * The qualified name is needed, because an unqualified call here would resolve to this member
     * and recurse.
     */
    fun createMarkwon(
        context: Context,
        fontResource: Int? = null,
        onSeekEvent: (Long) -> Unit = {}
    ): Markwon = app.ui.components.createMarkwon(context, fontResource, onSeekEvent)
}
