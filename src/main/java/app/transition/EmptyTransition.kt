package app.transition

import w4.f_2
import w4.i_2
import w4.q

/**
 * Passes the result's a() straight to the target with no animation; other result types are
 * ignored.
 */
class EmptyTransition(
    private val target: Target,
    private val result: i_2
) : Transition {

    override fun transition() {
        if (result is q) {
            target.a(result.a())
        } else if (result is f_2) {
            target.e(result.a())
        }
    }

    internal class Factory : Transition.Factory {
        override fun create(target: Target, result: i_2) =
            EmptyTransition(target, result)

        /**
         * Holds no state, so all instances are equal.
         */
        override fun equals(other: Any?) = other is Factory

        override fun hashCode() = javaClass.hashCode()
    }
}
