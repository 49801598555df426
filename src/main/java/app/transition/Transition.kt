/*
 * Contract for applying an image result to a Target; the factory's noOp applies it without
 * animation.
 */
package app.transition

import coil.request.ImageResult

interface Transition {

    fun transition()

    fun interface Factory {

        fun create(target: Target, result: ImageResult): Transition

        companion object {
            @JvmField
            val noOp: Factory = EmptyTransition.Factory()
        }
    }
}
