/*
 * Holds the overlay content that BlurredBackground gives its Surface. content reads contentLambda
 * on each access, so reassigning it changes later reads.
 */
package ui.components

import androidx.compose.runtime.Composable

internal object BlurredBackgroundLambdas {
    @Suppress("UNCHECKED_CAST")
    var contentLambda: @Composable () -> Unit = androidx.compose.runtime.internal.composableLambdaInstance(-707406762, false, BlurredBackgroundLambda1) as @Composable () -> Unit

    val content: @Composable () -> Unit
        get() = contentLambda
}
