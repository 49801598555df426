/*
 * Hands the result's drawable to the target with no animation: onSuccess for a success, onError
 * for an error, and nothing otherwise.
 */
package app.transition

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

class EmptyTransition(
    private val target: Target,
    private val result: ImageResult
) : Transition {

    override fun transition() {
        if (result is SuccessResult) {
            target.onSuccess(result.drawable)
        } else if (result is ErrorResult) {
            target.onError(result.drawable)
        }
    }

    internal class Factory : Transition.Factory {
        override fun create(target: Target, result: ImageResult) =
            EmptyTransition(target, result)

        /**
         * All Factory instances behave the same, so any two compare equal and share the class
         * hash.
         */
        override fun equals(other: Any?) = other is Factory

        override fun hashCode() = javaClass.hashCode()
    }
}
