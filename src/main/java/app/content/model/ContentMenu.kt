/*
 * Builds the options menu for a modal item from that item's action list. Each supported action
 * becomes an entry that holds the action and a title resource picked from the item's state.
 * Unsupported actions are dropped. Callers use the ModalUiState constructor, which runs
 * buildItems.
 */
package app.content.model

import app.browsing.action.ContentDetailsAction
import app.browsing.action.ContentMenuAction
import app.browsing.action.EpisodeMenuAction
import app.browsing.action.ShareAction
import app.browsing.component.ItemDefaults
import app.features.FeatureFlags
import modal.ModalUiState

data class ContentMenu(val items: List<ContentMenuItem>) {

    data class ContentMenuItem(
        val titleResId: Int,
        val action: ItemDefaults
    )

    companion object {
        /**
         * Entries keep the order of data.actions. The when takes the first matching branch, so an
         * action that matches several types gets the entry from the earlier branch.
         */
        private fun buildItems(data: ModalUiState): List<ContentMenuItem> {
            val items = mutableListOf<ContentMenuItem>()

            data.actions.forEach { action ->
                val menuItem = when (action) {
                    is EpisodeMenuAction -> {
                        // Download entries appear only while the downloads flag is on, and their
                        // title depends on isDownloaded.
                        if (FeatureFlags.getInstance().isDownloadsEnabled()) {
                            ContentMenuItem(
                                titleResId = if (data.isDownloaded) 2131952350 else 2131951905,
                                action = action
                            )
                        } else null
                    }
                    is ShareAction -> {
                        ContentMenuItem(titleResId = 2131952130, action = action)
                    }
                    is ContentDetailsAction -> {
                        ContentMenuItem(
                            titleResId = if (data.isFinished) 2131952134 else 2131952124,
                            action = action
                        )
                    }
                    is ContentMenuAction -> {
                        ContentMenuItem(
                            titleResId = if (data.isFavorite) 2131952135 else 2131952129,
                            action = action
                        )
                    }
                    else -> null
                }
                if (menuItem != null) {
                    items.add(menuItem)
                }
            }

            // Returns a read-only copy so the mutable builder list never leaves this method.
            return items.toList()
        }
    }
    constructor(data: ModalUiState) : this(buildItems(data))
}
