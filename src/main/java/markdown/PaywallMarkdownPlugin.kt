package markdown

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.core.MarkwonTheme

/**
 * Markdown styling of the paywall texts: links are not underlined, and list bullets and block
 * margins are kept narrow to fit the paywall cards.
 */
class PaywallMarkdownPlugin : AbstractMarkwonPlugin() {
    override fun configureTheme(builder: MarkwonTheme.Builder) {
        builder.isLinkUnderlined(false)
            .bulletWidth(BULLET_WIDTH_PX)
            .blockMargin(BLOCK_MARGIN_PX)
    }

    private companion object {
        const val BULLET_WIDTH_PX = 8
        const val BLOCK_MARGIN_PX = 24
    }
}
