/*
 * Wraps a Float callback so that it can be called as a function or through onFloatChanged.
 */
package fi.pridarel.syvolix.ui.player

internal class FloatFunctionAdapter(private val function: (Float) -> Unit) :
    (Float) -> Unit {
    fun onFloatChanged(value: Float) = function(value)
    override fun invoke(value: Float) = onFloatChanged(value)
}
