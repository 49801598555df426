package debug

import fi.pridarel.syvolix.ui.SyvolixFragment

/**
 * A menu page opened on top of another page; closing it goes back to where it was opened from.
 */
abstract class BaseMenuFragment : SyvolixFragment() {

    fun closeMenu() {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}
