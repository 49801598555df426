package navigator

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder

/**
 * Fragment navigator for the pages reached by deep link (episode, login prompt); it shows them in
 * the nav host like any other fragment page.
 */
@Navigator.Name("deep_link_fragment")
class DeepLinkFragmentNavigator(
    context: Context,
    fragmentManager: FragmentManager,
    containerId: Int,
) : FragmentNavigator(context, fragmentManager, containerId)

/**
 * Builds a destination of [DeepLinkFragmentNavigator]: (navigator, route, fragment class).
 */
typealias DeepLinkFragmentDestinationBuilder = FragmentNavigatorDestinationBuilder
