/*
 * A Markwon plugin that installs SeekLinkHandler as the link resolver, so link taps reach the
 * given seek callback.
 */
package app.ui.components

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonConfiguration

class SeekLinkPlugin(
    private val onSeekEvent: (Long) -> Unit
) : AbstractMarkwonPlugin() {


    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        builder.linkResolver(SeekLinkHandler(onSeekEvent))
    }

}
