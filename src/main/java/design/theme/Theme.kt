/*
 * Gives composables access to the ExtendedColors supplied through composition, and fails fast when
 * no provider is present.
 */
package design.theme

import androidx.compose.material3.MaterialTheme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import androidx.compose.runtime.Composable

val localExtendedColors: ProvidableCompositionLocal<ExtendedColors> = staticCompositionLocalOf { error("No LocalExtendedColors provided") }

private val localGradientBackgrounds: ProvidableCompositionLocal<GradientBackgrounds> = staticCompositionLocalOf { error("No LocalGradientBackgrounds provided") }

/**
 * This reads localExtendedColors.current, so it throws the error above unless an ancestor in the
 * composition provides an ExtendedColors value.
 */
val MaterialTheme.extendedColors: ExtendedColors
    @Composable
    get() = localExtendedColors.current
