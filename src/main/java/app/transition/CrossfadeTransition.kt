package app.transition

import p4.b_2

import w4.f_2
import w4.i_2
import w4.q

/**
 * Builds a b_2 from the target's current drawable and values from result, then hands it to the
 * target.
 */
internal class CrossfadeTransition(
    private val target: Target,
    private val result: i_2,
    val durationMillis: Int,
    val preferExactIntrinsicSize: Boolean
) : Transition {

    init {
        // A zero or negative duration fails here at construction, not later inside transition().
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun transition() {
        val drawable =
            b_2(
                target.drawable,
                result.a(),
                result.b().J(),
                durationMillis,
                (result as? q)?.d()?.not() ?: true,
                preferExactIntrinsicSize
            )
        // q results go to target.a and f_2 results to target.e; any other result leaves the target
        // untouched.
        if (result is q) {
            target.a(drawable)
        } else if (result is f_2) {
            target.e(drawable)
        }
    }

    internal class Factory(
        private val durationMillis : Int = 100,
        private val preferExactIntrinsicSize: Boolean = false
    ) : Transition.Factory {

        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: Target, result: i_2): Transition {
            // Only q results not served from MEMORY_CACHE get a crossfade; everything else goes to
            // the no-op factory.
            return if (result is q && result.c() != n4.f_2.MEMORY_CACHE) {
                CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
            } else {
                Transition.Factory.noOp.create(target, result)
            }
        }

        /**
         * Equality covers only the settings, so factories configured alike are interchangeable.
         */
        override fun equals(other: Any?) = other is Factory &&
                durationMillis == other.durationMillis &&
                preferExactIntrinsicSize == other.preferExactIntrinsicSize

        override fun hashCode() = 31 * durationMillis + preferExactIntrinsicSize.hashCode()
    }
}
