package app.resources

import app.R

/**
 * Ids of the app's boolean resources.
 */
object BoolResources {
    /** True on tablets: screens at least 600 dp wide. */
    val flag: Int
        get() = R.bool.is_tablet
}
