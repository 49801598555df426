/*
 * Holds the data for a header row in a browsing list, exposing it as a ListItem of header type.
 * Image URLs, the play action and the matching favourite menu entry are derived lazily from the
 * fields, each computed once on first read.
 */
package app.browsing.row

import app.browsing.action.ContentMenuAction
import app.browsing.action.Play as PlayAction
import app.content.model.EpisodeFilter
import app.browsing.action.MenuAction
import fi.pridarel.browsing.domain.entity.Media
import fi.pridarel.browsing.domain.entity.Button
import fi.pridarel.browsing.domain.entity.Link
import viewholder.ListItem
import viewtype.RowType

data class CapiSeriesHeaderViewholderData(
    val description: String,
    val title: String,
    val contentId: String?,
    val disclaimer: String,
    val shareUrl: String,
    val sticker: String?,
    val imageTemplate: String,
    val buttons: List<Button>,
    val isFavorite: Boolean,
    val play: Link?,
    val playlist: EpisodeFilter,
    val authors: List<Link>,
    val categories: List<Link>,
) : ListItem {
    override val viewType: RowType
        get() = RowType.HEADER
    /**
     * A null contentId becomes the string "null", so every header without a content id gets the
     * same id.
     */
    override val id: Int
        get() = contentId.toString().hashCode()

    val thumbnailUrl: String? by lazy {
        // Any failure while building the URL yields null instead of throwing; this one asks for a
        // 360-wide image.
        runCatching { Media.ImageTemplate(imageTemplate).urlForWidth(360) }.getOrNull()
    }

    val largeImageUrl: String? by lazy {
        runCatching { Media.ImageTemplate(imageTemplate).urlForWidth(720) }.getOrNull()
    }

    // Built from the first button whose link action is "play"
    val playItem: PlayAction? by lazy {
        val button = buttons.firstOrNull { it.link?.action == "play" }
        // No matching button, or a button without a link target, leaves playItem null; a missing
        // label becomes an empty string.
        button?.link?.target?.let {
            PlayAction(it.value, it.type, EpisodeFilter.NONE,
                label = button.link?.label ?: "")
        }
    }

    // First "toggle_favorite" button whose rules match the current favourite state
    val favoriteButtons: Pair<Button, MenuAction>? by lazy {
        buttons.filter { it.link?.action == "toggle_favorite" }
            .filter {
                // A button without rules compares null to a Boolean, so it is dropped here.
                it.rules?.isFavorite == isFavorite
            }
            .mapNotNull {

                // Matching buttons that lack a link target are skipped, so a later matching button
                // can still be chosen.
                val t = it.link?.target ?: return@mapNotNull null
                if (it.rules?.isFavorite == null) return@mapNotNull null
                Pair(it, ContentMenuAction(title, t.value, t.type))
            }
            .firstOrNull()
    }

}
