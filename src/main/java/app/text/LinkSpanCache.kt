/*
 * Caches Android spans for Compose link annotations, so repeated lookups of an equal range or
 * annotation return the same span object. Each getter builds a span only on a cache miss. A
 * clickable span wraps the link annotation itself, while URL spans carry only the URL string.
 */
package app.text

import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import java.util.WeakHashMap

@OptIn(androidx.compose.ui.text.ExperimentalTextApi::class) internal class LinkSpanCache {
    /**
     * Weak keys let an entry be dropped once its key is no longer referenced elsewhere. Lookups
     * use the keys' equals and hashCode, so equal ranges share one span.
     */
    private val urlSpans: WeakHashMap<AnnotatedString.Range<LinkAnnotation.Url>, URLSpan> = WeakHashMap()
    private val annotationSpans: WeakHashMap<UrlAnnotation, URLSpan> = WeakHashMap()
    private val clickableSpans: WeakHashMap<AnnotatedString.Range<LinkAnnotation>, LinkClickableSpan> = WeakHashMap()

    fun getClickableSpan(linkRange: AnnotatedString.Range<LinkAnnotation>): ClickableSpan {
        return clickableSpans.getOrPut(linkRange) { LinkClickableSpan(linkRange.item) }
    }

    fun getUrlSpan(urlRange: AnnotatedString.Range<LinkAnnotation.Url>): URLSpan {
        return urlSpans.getOrPut(urlRange) { URLSpan(urlRange.item.url) }
    }

    fun getAnnotationSpan(urlAnnotation: UrlAnnotation): URLSpan {
        return annotationSpans.getOrPut(urlAnnotation) { URLSpan(urlAnnotation.url) }
    }
}
