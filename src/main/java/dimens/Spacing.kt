package dimens

import app.dimens.Dimens

/** Named spacing steps of the Compose screens, on the app's dimension scale. */
object Spacing {
    val extraSmall get() = Dimens.Spacing4
    val medium get() = Dimens.Spacing16
}
