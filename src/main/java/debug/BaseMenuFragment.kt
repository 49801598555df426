package debug

import androidx.fragment.app.Fragment

/**
 * A menu page opened on top of another page; closing it goes back to where it was opened from.
 */
abstract class BaseMenuFragment : Fragment() {

    fun closeMenu() {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}
