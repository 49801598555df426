package app.dimens

/**
 * The spacings of the screens' content, from the scale in [Dimens].
 */
val Dimens.contentPadding get() = spacing16
val Dimens.verticalSpacing get() = spacing8
val Dimens.spacingSmall get() = spacing8
val Dimens.paddingNormal get() = spacing16
val Dimens.buttonSize get() = spacing40
val Dimens.coverBottomPadding get() = spacing32

/**
 * The play button is a standard button, whose height is fixed at spacing36.
 */
val playButtonHeight get() = ExtraSpacing.spacing36
