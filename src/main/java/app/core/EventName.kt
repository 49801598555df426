package app.core

/**
 * Enum classes can implement this directly, since their built-in name satisfies it.
 */
interface EventName {
    val name: String

}
