package design.theme

import V.E_2

import a0.I0_2
import a0.x_2

import androidx.compose.runtime.Composable

/**
 * If the default lambda runs, it throws IllegalStateException with this message, so a value has to
 * be provided first.
 */
val localExtendedColors: I0_2<ExtendedColors> = x_2.f { error("No LocalExtendedColors provided") }

private val localGradientBackgrounds: I0_2<GradientBackgrounds> = x_2.f { error("No LocalGradientBackgrounds provided") }

/**
 * This reads localExtendedColors.current and shares its failure when nothing was provided.
 */
val E_2.textColors: ExtendedColors
    @Composable
    get() = localExtendedColors.current
