package navigator

import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder

/**
 * The navigator of the pages reached by deep link (episode, login prompt): the nav host's own
 * fragment navigator. A second FragmentNavigator on the nav host's fragment manager would see the
 * other navigator's fragments on the back stack and fail on them ("unknown to the
 * FragmentNavigator"), so these pages go through the one the nav host has.
 */
typealias DeepLinkFragmentNavigator = FragmentNavigator

/**
 * Builds a destination of [DeepLinkFragmentNavigator]: (navigator, route, fragment class).
 */
typealias DeepLinkFragmentDestinationBuilder = FragmentNavigatorDestinationBuilder
