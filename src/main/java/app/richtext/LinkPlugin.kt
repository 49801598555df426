/*
 * Markwon plugin that sets LinkClickHandler as the link resolver for rendered text.
 */
package app.richtext

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonConfiguration

class LinkPlugin : AbstractMarkwonPlugin() {
    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        builder.linkResolver(LinkClickHandler())
    }
}
