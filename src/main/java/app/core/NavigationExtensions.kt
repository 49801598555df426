/*
 * Adds two NavController helpers that navigate to a route using fixed animation resources. The
 * first also pops the back stack up to a given route; the second only applies animations.
 */
package app.core

import androidx.navigation.NavController
import androidx.navigation.navOptions
import ui.R

fun NavController.navigateAndPopUpTo(
    route: String,
    popUpTo: String,
    inclusive: Boolean,
    saveState: Boolean = false,
    launchSingleTop: Boolean = false
) {
    navigate(
        route,
        navOptions {
            this.launchSingleTop = launchSingleTop

            anim {
                enter = R.anim.push_left_in
                exit = R.anim.push_left_out
                // The pop transitions reuse the push-left pair, so going back plays the same
                // animations as going forward.
                popEnter = R.anim.push_left_in
                popExit = R.anim.push_left_out
            }

            // Pops the back stack up to the popUpTo route before navigating; inclusive also
            // removes that route itself.
            popUpTo(popUpTo) {
                this.inclusive = inclusive
                this.saveState = saveState
            }
        },
    )
}

fun NavController.navigateAnimated(route: String) {
    navigate(
        route,
        navOptions {
            anim {
                enter = R.anim.slide_in_right
                exit = R.anim.slide_out_left
                popEnter = R.anim.slide_in_left
                popExit = R.anim.slide_out_right
            }
        }
    )
}
