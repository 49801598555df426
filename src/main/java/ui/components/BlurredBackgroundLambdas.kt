package ui.components

import androidx.compose.runtime.Composer

internal object BlurredBackgroundLambdas {
    /**
     * The key -707406762 must match the one traced in BlurredBackgroundLambda1. This is a var, and
     * content returns whatever it currently holds.
     */
    var contentLambda: Function2<Composer, Int, Unit> = androidx.compose.runtime.internal.composableLambdaInstance(-707406762, false, BlurredBackgroundLambda1)

    val content: Function2<Composer, Int, Unit>
        get() = contentLambda
}
