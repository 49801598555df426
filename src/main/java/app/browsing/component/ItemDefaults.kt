/*
 * Exposes a zero default as a compile-time constant on an uninstantiable holder.
 */
package app.browsing.component

abstract class ItemDefaults {
    companion object {
        const val DEFAULT_VALUE = 0
    }
}
