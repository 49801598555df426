/*
 * Sealed root type, so Kotlin allows subclasses only in this package and module.
 */
package fi.telbetra.network.structure

sealed class Action {
}
