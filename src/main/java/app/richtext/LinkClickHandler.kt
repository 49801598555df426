/*
 * Handles link taps in rendered Markwon text. Tooltip links show their message in a long toast,
 * links containing "http" open externally, and all other links are ignored.
 */
package app.richtext

import android.view.View
import android.widget.Toast
import app.preferences.openExternalLink
import java.net.URLDecoder
import io.noties.markwon.LinkResolver

class LinkClickHandler : LinkResolver {
    override fun resolve(view: View, link: String) {
        if (link.contains("#tooltip=")) {
            val encodedMessage = link.removePrefix("#tooltip=")
            // A malformed percent-escape makes decode throw, and then the raw encoded text is
            // shown instead.
            val decodedMessage = try {
                URLDecoder.decode(encodedMessage, Charsets.UTF_8.name())
            } catch (e: IllegalArgumentException) {
                encodedMessage
            }

            Toast.makeText(view.context, decodedMessage, Toast.LENGTH_LONG).show()
        } else if (link.contains("http")) {
            val context = view.context
            context.openExternalLink(link)
        }
    }
}
