/*
 * Dispatches each emitted item to the activity by its runtime type. Target actions are routed by
 * their item type, URL actions open externally, playlist actions go to the player and navigation
 * actions go to the navigator. Anything else, including null, is logged as a warning.
 */
package fi.pridarel.syvolix.ui

import timber.log.Timber
import app.browsing.action.NavigationAction
import app.browsing.action.ToUrl as OpenUrlAction
import app.browsing.action.PlaylistAction
import app.browsing.action.TargetAction
import app.browsing.component.ItemDefaults
import app.content.model.EpisodeFilter
import fi.pridarel.browsing.domain.entity.ItemType
import kotlinx.coroutines.flow.FlowCollector
import app.preferences.ExternalLinkOpener

class NavigatorActionHandler(private val activity: SyvolixActivity) : FlowCollector<ItemDefaults?> {
    override suspend fun emit(value: ItemDefaults?) {
        // Branches are tested in order, so a value matching several action types takes the first
        // matching branch.
        when (value) {
            is TargetAction -> when (value.target.type) {
                // Only URL and RADIO targets bypass the navigator; every other item type passes
                // the whole action to navigateToContent.
                ItemType.URL ->
                    ExternalLinkOpener.open(activity, value.target.value)

                // Radio targets start playback of the target value with no episode filter.
                ItemType.RADIO ->
                    activity.startPlayback(
                        value.target.value, EpisodeFilter.NONE, ItemType.RADIO
                    )

                else -> activity.navigator.navigateToContent(value)
            }

            is OpenUrlAction ->
                ExternalLinkOpener.open(activity, value.url)

            is PlaylistAction ->
                activity.handlePlayerAction(value)

            is NavigationAction ->
                activity.navigator.navigate(value)

            else -> Timber.w("Unhandled action: $value")
        }
    }
}
