package ui.components

import a0.m_2

internal object BlurredBackgroundLambdas {
    /**
     * The key -707406762 must match the one traced in BlurredBackgroundLambda1. This is a var, and
     * content returns whatever it currently holds.
     */
    var contentLambda: Function2<m_2, Int, Unit> = i0.c_2.c(-707406762, false, BlurredBackgroundLambda1)

    val content: Function2<m_2, Int, Unit>
        get() = contentLambda
}
