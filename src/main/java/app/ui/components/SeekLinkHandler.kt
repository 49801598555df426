/*
 * Decides what a tap on a rendered link does, by its prefix. Tooltip links show a toast, web links
 * go to the external link opener, and app jump links report a seek position; any other link does
 * nothing.
 */
package app.ui.components

import io.noties.markwon.LinkResolver
import android.net.Uri
import android.view.View
import android.widget.Toast
import app.preferences.ExternalLinkOpener
import java.net.URLDecoder

class SeekLinkHandler(
    private val onSeekEvent: (Long) -> Unit
) : LinkResolver {
    override fun resolve(view: View, link: String) {
        when {
            link.startsWith("#tooltip=") -> {
                // Decodes percent escapes, so Hello%20world shows as Hello world. A malformed
                // escape throws, and the raw text is shown instead.
                val tooltip = try {
                    URLDecoder.decode(
                        link.removePrefix("#tooltip="),
                        Charsets.UTF_8.name()
                    )
                } catch (e: IllegalArgumentException) {
                    link.removePrefix("#tooltip=")
                }
                Toast.makeText(view.context, tooltip, Toast.LENGTH_LONG).show()
            }

            // This prefix matches both http and https links.
            link.startsWith("http") -> {
                ExternalLinkOpener.open(context = view.context, url = link)
            }

            link.startsWith("syvolix:") && link.contains("jumpto") -> {
                // The link gives the position in seconds, the listener gets milliseconds
                val seconds = Uri.parse(link)
                    .getQueryParameter("seconds")
                    ?.toLongOrNull() ?: 0L
                onSeekEvent(seconds * 1000)
            }
        }
    }
}
