package views

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes

/**
 * Finds views for the hand-written bindings.
 */
object ChildViewFinder {

    /**
     * Searches the children of [rootView] (not the root itself) for [id]; null when the root is no
     * ViewGroup or no child holds the id.
     */
    @JvmStatic
    fun <T : View> findChildViewById(rootView: View, @IdRes id: Int): T? {
        if (rootView !is ViewGroup) {
            return null
        }
        for (index in 0 until rootView.childCount) {
            val view = rootView.getChildAt(index).findViewById<T>(id)
            if (view != null) {
                return view
            }
        }
        return null
    }
}
