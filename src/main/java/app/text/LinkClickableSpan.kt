package app.text

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import androidx.compose.ui.text.LinkAnnotation

/**
 * The span of a link in text: a tap goes to the link's own listener, and a URL link without one
 * opens its URL.
 */
internal class LinkClickableSpan(private val link: LinkAnnotation) : ClickableSpan() {
  override fun onClick(widget: View) {
    val listener = link.linkInteractionListener
    if (listener != null) {
      listener.onClick(link)
    } else if (link is LinkAnnotation.Url) {
      try {
        widget.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url)))
      } catch (e: ActivityNotFoundException) {
        // No app handles the link; the tap does nothing.
      }
    }
  }
}
