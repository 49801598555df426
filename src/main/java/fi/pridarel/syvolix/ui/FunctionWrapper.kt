/*
 * Adapts a Boolean-returning function to SplashScreen.KeepOnScreenCondition. Two wrappers are
 * equal when their underlying function objects are equal, and hashCode uses the same function,
 * which keeps the two consistent.
 */
package fi.pridarel.syvolix.ui

import androidx.core.splashscreen.SplashScreen
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a Kotlin function to [SplashScreen.KeepOnScreenCondition].
 */
class FunctionWrapper(private val function: () -> Boolean) : SplashScreen.KeepOnScreenCondition,
    FunctionAdapter {
    override fun shouldKeepOnScreen(): Boolean {
        return function()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        // Any other object that is both a condition and a FunctionAdapter is compared by its
        // delegate.
        return if (other !is SplashScreen.KeepOnScreenCondition || other !is FunctionAdapter) false else getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
