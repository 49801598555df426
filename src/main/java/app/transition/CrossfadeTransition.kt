/*
 * Image-load transitions that crossfade from the target's current drawable to the result's
 * drawable. The Factory decides for each result: a success that did not come from the memory cache
 * gets a crossfade, and every other result goes to the no-op factory, which hands the drawable
 * over directly. The transition then passes the crossfade drawable to onSuccess or onError.
 */
package app.transition

import coil.drawable.CrossfadeDrawable

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/**
 * Builds a CrossfadeDrawable from the target's current drawable and values from result, then hands it to the
 * target.
 */
internal class CrossfadeTransition(
    private val target: Target,
    private val result: ImageResult,
    val durationMillis: Int,
    val preferExactIntrinsicSize: Boolean
) : Transition {

    init {
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun transition() {
        // The fifth argument is true unless the result is a success whose isPlaceholderCached is
        // true; error results always get true.
        val drawable =
            CrossfadeDrawable(
                target.drawable,
                result.drawable,
                result.request.scale,
                durationMillis,
                (result as? SuccessResult)?.isPlaceholderCached?.not() ?: true,
                preferExactIntrinsicSize
            )
        // Success results go to target.onSuccess and error results to target.onError; any other result leaves the target
        // untouched.
        if (result is SuccessResult) {
            target.onSuccess(drawable)
        } else if (result is ErrorResult) {
            target.onError(drawable)
        }
    }

    internal class Factory(
        private val durationMillis : Int = 100,
        private val preferExactIntrinsicSize: Boolean = false
    ) : Transition.Factory {

        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: Target, result: ImageResult): Transition {
            // A success served from MEMORY_CACHE gets no crossfade, and neither does any error
            // result.
            return if (result is SuccessResult && result.dataSource != coil.decode.DataSource.MEMORY_CACHE) {
                CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
            } else {
                Transition.Factory.noOp.create(target, result)
            }
        }

        override fun equals(other: Any?) = other is Factory &&
                durationMillis == other.durationMillis &&
                preferExactIntrinsicSize == other.preferExactIntrinsicSize

        /**
         * Combines the same two fields that equals compares; for example, 100 and false give 3100
         * + 1237 = 4337.
         */
        override fun hashCode() = 31 * durationMillis + preferExactIntrinsicSize.hashCode()
    }
}
