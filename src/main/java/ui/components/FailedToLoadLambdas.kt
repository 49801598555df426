package ui.components

import E.W_2
import a0.m_2

internal object FailedToLoadLambdas {
    /**
     * The key 1143887505 must match the one traced in FailedToLoadRetryLambda. Reassigning this
     * var changes what content returns.
     */
    var contentLambda: Function3<W_2, m_2, Int, Unit> =
        i0.c_2.c(1143887505, false, FailedToLoadRetryLambda)

    val content: Function3<W_2, m_2, Int, Unit>
        get() = contentLambda
}
