package app.browsing.action

import app.tabtype.TabType

/**
 * Switches to the given bottom navigation tab.
 */
class OpenTab(
    val tabType: TabType
) : NavigationAction()
