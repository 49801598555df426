package app.text

import S0.W_2
import S0.d_2
import S0.i_2
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import java.util.WeakHashMap

/**
 * Same key returns the same span; weak keys let entries go once nothing else holds the key.
 */
internal class LinkSpanCache {
    private val urlSpans: WeakHashMap<d_2.c_2<i_2.b_2>, URLSpan> = WeakHashMap()
    private val annotationSpans: WeakHashMap<W_2, URLSpan> = WeakHashMap()
    private val clickableSpans: WeakHashMap<d_2.c_2<i_2>, LinkClickableSpan> = WeakHashMap()

    fun getClickableSpan(linkRange: d_2.c_2<i_2>): ClickableSpan {
        // The span is built only on the first request for an equal key.
        return clickableSpans.getOrPut(linkRange) { LinkClickableSpan(linkRange.e()) }
    }

    fun getUrlSpan(urlRange: d_2.c_2<i_2.b_2>): URLSpan {
        return urlSpans.getOrPut(urlRange) { URLSpan(urlRange.e().f()) }
    }

    fun getAnnotationSpan(urlAnnotation: W_2): URLSpan {
        return annotationSpans.getOrPut(urlAnnotation) { URLSpan(urlAnnotation.a()) }
    }
}
