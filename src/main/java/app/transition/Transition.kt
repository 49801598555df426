package app.transition

import w4.i_2

interface Transition {

    fun transition()

    fun interface Factory {

        fun create(target: Target, result: i_2): Transition

        companion object {
            /**
             * Exposed to Java as a static field rather than through a getter.
             */
            @JvmField
            val noOp: Factory = EmptyTransition.Factory()
        }
    }
}
