/*
 * Lets player-sheet fragments act in three ways: navigation actions go to the action view model,
 * share actions go through the fragment's own share, and open-content actions go to the host
 * activity's navigator as a linked item.
 */
package fi.pridarel.syvolix.ui.player

import actions.OpenContentAction
import app.browsing.action.LinkedItemAction
import app.browsing.action.NavigationAction
import app.browsing.action.ShareAction
import app.podcast.ClientConfig
import fi.pridarel.syvolix.ui.SyvolixActivity
import fi.pridarel.syvolix.ui.SyvolixFragment

/**
 * Base of the player sheet: shares, opens content and navigates through the host activity.
 */
abstract class BasePlayerFragment : SyvolixFragment() {

    val env: ClientConfig
        get() = pridarelEnv

    protected val shareHandler = ShareHandler()

    protected val contentOpener = ContentOpener()

    fun handleNavigationAction(action: NavigationAction) {
        actionViewModel.navigateTo(action)
    }

    inner class ShareHandler {
        fun share(action: ShareAction) = this@BasePlayerFragment.share(action)
    }

    inner class ContentOpener {
        /**
         * Nothing happens when the fragment is not attached to a SyvolixActivity or that activity
         * has no navigator.
         */
        fun open(action: OpenContentAction) {
            (activity as? SyvolixActivity)?.navigator?.navigateToContent(LinkedItemAction(action.target))
        }
    }
}
