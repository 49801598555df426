/*
 * Playlist action naming content, its item type and episode filter; pause and player flags default
 * to false, label to null.
 */
package app.browsing.action

import app.content.model.EpisodeFilter
import fi.pridarel.browsing.domain.entity.ItemType

data class Play(
    val contentId: String,
    val itemType: ItemType,
    val playlist: EpisodeFilter,
    val pause: Boolean = false,
    val showPlayer: Boolean = false,
    val label: String? = null,
) : PlaylistAction()
